// Stand-in for ThinDownloadManager (no registry serves it): downloads each request with an HTTP
// GET on a background thread into its destination file and reports progress, completion or
// failure to the request's listener on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ThinDownloadManager {

    public static final int ERROR_DOWNLOAD_FAILED = 1008;

    /**
     * A single thread means downloads run one at a time in arrival order, whatever their priority,
     * unlike the library's priority-ordered queue.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final AtomicInteger ids = new AtomicInteger();

    public int add(DownloadRequest request) {
        executor.execute(() -> download(request));
        return ids.incrementAndGet();
    }

    private void download(DownloadRequest request) {
        String error = null;
        for (int attempt = 0; attempt <= request.retryPolicy.getCurrentRetryCount(); attempt++) {
            error = fetch(request);
            if (error == null) {
                post(() -> request.listener.onDownloadComplete(request));
                return;
            }
        }
        String message = error;
        post(() -> request.listener.onDownloadFailed(request, ERROR_DOWNLOAD_FAILED, message));
    }

    private String fetch(DownloadRequest request) {
        File target = new File(request.destination.getPath());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            connection.setConnectTimeout(request.retryPolicy.getCurrentTimeout());
            connection.setReadTimeout(request.retryPolicy.getCurrentTimeout());
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Download failed: HTTP " + connection.getResponseCode();
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long downloaded = done;
                    int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
                    post(() -> request.listener.onProgress(request, total, downloaded, progress));
                }
            }
            return null;
        } catch (Exception e) {
            target.delete();
            return "Download failed: " + e.getMessage();
        }
    }

    private void post(Runnable callback) {
        main.post(callback);
    }
}
