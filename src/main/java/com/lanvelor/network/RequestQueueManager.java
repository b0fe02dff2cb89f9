package com.lanvelor.network;

import android.content.Context;

import b.a.a.m;
import b.a.a.n;
import b.a.a.v.b_2;
import b.a.a.v.d_2;
import b.a.a.v.g_2;

//RequestQueue manager for singleton design pattern and to implement stopQueue
public class RequestQueueManager {

    //Global Object to reuse
    private static RequestQueueManager mInstance;
    private static Context mCtx;
    private n mRequestQueue;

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
    public <T> void addToRequestQueue(m<T> req) {
        getRequestQueue().a(req);
    }

    //Getter function
    public n getRequestQueue() {

        //If queue is null, create new instance
        if (mRequestQueue == null) {
            // The cache is kept in the app cache directory, capped at 10 * 1024 * 1024 =
            // 10,485,760 bytes.
            d_2 cache = new d_2(mCtx.getCacheDir(), 10 * 1024 * 1024);
            g_2 network = new g_2();
            b_2 basicNetwork = new b_2(network);
            mRequestQueue = new n(cache, basicNetwork);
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
                mRequestQueue.d();
            }
        }
    }
}
