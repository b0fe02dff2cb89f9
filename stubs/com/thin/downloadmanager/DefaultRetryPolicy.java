// Stand-in for ThinDownloadManager (no registry serves it): 5 s connect/read timeout, one retry.
package com.thin.downloadmanager;

public class DefaultRetryPolicy implements RetryPolicy {

    @Override
    public int getCurrentTimeout() {
        return 5000;
    }

    @Override
    public int getCurrentRetryCount() {
        return 1;
    }
}
