package com.lanvelor.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

//RequestQueue manager for singleton design pattern and to implement stopQueue
public class RequestQueueManager {

    //Global Object to reuse
    private static RequestQueueManager mInstance;
    private static Context mCtx;
    private RequestQueue mRequestQueue;

    private RequestQueueManager() {
    }

    int stopCalls = 0;

    /**
     * The first context given is kept for the life of the process; later contexts are ignored.
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestQueueManager();
        }
        if (mCtx == null) {
            mCtx = context;
        }
        return mInstance;
    }
    /**
     * Add requests in main queue
     *
     * @param req Request Object
     * @param <T> response type of the request
     */
    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    //Getter function
    public RequestQueue getRequestQueue() {

        //If queue is null, create new instance
        if (mRequestQueue == null) {
            // The cache is kept in the app cache directory, capped at 10 * 1024 * 1024 =
            // 10,485,760 bytes.
            DiskBasedCache cache = new DiskBasedCache(mCtx.getCacheDir(), 10 * 1024 * 1024);
            HurlStack network = new HurlStack();
            BasicNetwork basicNetwork = new BasicNetwork(network);
            mRequestQueue = new RequestQueue(cache, basicNetwork);
        }
        return mRequestQueue;
    }

    /**
     * Acts only on the first call; stopCalls is never reset, so later calls do nothing.
     */
    public void stopQueue() {
        if (mRequestQueue != null) {
            if (stopCalls == 0) {
                stopCalls++;
                mRequestQueue.start();
            }
        }
    }
}
