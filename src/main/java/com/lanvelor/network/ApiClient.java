/*
 * Sends a form-encoded POST through the shared Volley queue and sorts the reply for an
 * ApiCallback. The JSON "status" field picks the callback: 1 gives onSuccess, -3 gives
 * onSessionExpired, and anything else gives onError. Transport failures become short text messages
 * passed to onError. Each call replaces the request field and then calls stopQueue, which starts
 * the queue the first time it finds one.
 */
package com.lanvelor.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.lanvelor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ApiClient {
    Context context;
    StringRequest request;
    public static int statusSuccess = 1;
    public static int statusTokenExpired = -3;

    /**
     * One attempt of up to 60 seconds; with zero retries the backoff multiplier has no effect.
     */
    int timeoutMs = 60000;
    int maxRetries = 0;

    float backoffMultiplier = 1f;

    public ApiClient(Context context) {
        this.context = context;

    }

    public void post(String url, final HashMap<String, String> params, final ApiCallback callback) {
        request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // optInt yields 0 when "status" is missing or not a number, so such a
                            // reply falls to onError; for example {"status":-3} expires the
                            // session, and {"status":1,"message":"ok"} calls onSuccess with "ok".
                            if (jsonResponse.optInt("status") == statusTokenExpired) {
                                callback.onSessionExpired(jsonResponse.toString(),
                                        context.getString(R.string.token_expired_error_message));
                            } else if (jsonResponse.optInt("status") == statusSuccess) {
                                callback.onSuccess(jsonResponse,jsonResponse.optString("message"));
                            }else{
                                callback.onError(jsonResponse.toString(),jsonResponse.optString("message"));
                            }
                        } catch (Exception e) {
                            // A reply that is not valid JSON, or an exception thrown inside a
                            // callback, is only printed, and no callback method runs.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // In Volley NoConnectionError is a subclass of NetworkError, so it must be tested
                // first; a type outside this list, such as a parse error, leaves the message
                // empty.
                String errMsg = "";
                if (error instanceof TimeoutError) {
                    errMsg = "Sorry ! Socket Timed Out.";
                } else if (error instanceof NoConnectionError) {
                    errMsg = "Sorry ! No Connection.";
                } else if (error instanceof com.android.volley.AuthFailureError) {
                    errMsg = "Sorry ! Authentication Failure.";
                } else if (error instanceof ServerError) {
                    errMsg = "Sorry ! Server Error.";
                } else if (error instanceof NetworkError) {
                    errMsg = "Sorry ! Network Error.";
                }
                callback.onError(errMsg,errMsg);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the request body.
                return params;
            }
        };
        DefaultRetryPolicy policy = new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier);
        request.setRetryPolicy(policy);
        request.setShouldCache(true);
        RequestQueueManager.getInstance(context).addToRequestQueue(request);
        RequestQueueManager.getInstance(context).stopQueue();
    }
}
