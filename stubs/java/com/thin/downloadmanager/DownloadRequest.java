// Working replacement for ThinDownloadManager's download request: source, destination, priority, listener, id.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    public enum Priority {
        LOW, NORMAL, HIGH
    }

    private final Uri mUri;
    private Uri mDestinationURI;
    private Priority mPriority = Priority.NORMAL;
    private DownloadStatusListenerV1 mStatusListener;
    private int mDownloadId;
    volatile int mStatus = ThinDownloadManager.STATUS_PENDING;

    /**
     * No check is made here, whereas the library's constructor rejects a null URI or one whose
     * scheme is not http or https.
     */
    public DownloadRequest(Uri uri) {
        mUri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        mDestinationURI = destinationURI;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        mPriority = priority;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        mStatusListener = statusListener;
        return this;
    }

    public Uri getUri() {
        return mUri;
    }

    public Uri getDestinationURI() {
        return mDestinationURI;
    }

    public int getDownloadId() {
        return mDownloadId;
    }

    void setDownloadId(int downloadId) {
        mDownloadId = downloadId;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return mStatusListener;
    }
}
