// Working replacement for ThinDownloadManager's status listener: download callbacks on the main thread.
package com.thin.downloadmanager;

public interface DownloadStatusListenerV1 {

    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}
