// Working replacement for ThinDownloadManager: HTTP GET downloads to files on a fixed thread pool.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_RUNNING = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    public static final int STATUS_NOT_FOUND = 64;

    /** errorCode for an I/O failure; HTTP failures report the HTTP status instead. */
    static final int ERROR_IO = -1;

    private static final AtomicInteger sNextId = new AtomicInteger(1);
    private static final int TIMEOUT_MS = 20000;

    private final ThreadPoolExecutor mExecutor;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> mRequests = new ConcurrentHashMap<Integer, DownloadRequest>();

    public ThinDownloadManager(int threadPoolSize) {
        mExecutor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread thread = new Thread(r, "ThinDownloadManager");
                        thread.setDaemon(true);
                        return thread;
                    }
                });
        mExecutor.allowCoreThreadTimeOut(true);
    }

    public int add(final DownloadRequest request) {
        int id = sNextId.getAndIncrement();
        request.setDownloadId(id);
        request.mStatus = STATUS_PENDING;
        mRequests.put(id, request);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(request);
            }
        });
        return id;
    }

    /**
     * Requests are never taken out of mRequests, so a finished id keeps answering
     * STATUS_SUCCESSFUL or STATUS_FAILED; the library drops a request once it finishes and then
     * answers STATUS_NOT_FOUND.
     */
    public int query(int downloadId) {
        DownloadRequest request = mRequests.get(downloadId);
        return request == null ? STATUS_NOT_FOUND : request.mStatus;
    }

    private void download(final DownloadRequest request) {
        request.mStatus = STATUS_STARTED;
        File destination = new File(request.getDestinationURI().getPath());
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        boolean created = false;
        try {
            connection = (HttpURLConnection) new URL(request.getUri().toString()).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Any status below 400 counts as success, and a failure passes the HTTP status itself
            // as errorCode, unlike the library, which sorts responses by code and reports its own
            // error constants.
            if (code >= 400) {
                fail(request, code, "HTTP " + code + " " + connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLengthLong();
            File parent = destination.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            in = connection.getInputStream();
            out = new FileOutputStream(destination);
            created = true;
            request.mStatus = STATUS_RUNNING;
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != lastProgress) {
                    lastProgress = progress;
                    postProgress(request, total, done, progress);
                }
            }
            out.close();
            out = null;
            request.mStatus = STATUS_SUCCESSFUL;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.getStatusListener().onDownloadComplete(request);
                }
            });
        } catch (IOException e) {
            closeQuietly(out);
            out = null;
            if (created) {
                destination.delete();
            }
            // Failures are reported at once with no retry, whereas the library runs timeouts
            // through the request's retry policy before giving up.
            fail(request, ERROR_IO, String.valueOf(e.getMessage()));
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void postProgress(final DownloadRequest request, final long total, final long done,
                              final int progress) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                request.getStatusListener().onProgress(request, total, done, progress);
            }
        });
    }

    private void fail(final DownloadRequest request, final int errorCode, final String errorMessage) {
        request.mStatus = STATUS_FAILED;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                request.getStatusListener().onDownloadFailed(request, errorCode, errorMessage);
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
