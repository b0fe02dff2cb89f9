// Stand-in for ThinDownloadManager (no registry serves it): the retry policy type.
package com.thin.downloadmanager;

public interface RetryPolicy {

    int getCurrentTimeout();

    int getCurrentRetryCount();
}
