package com.lanvelor.network;

import android.content.Context;

import b.a.a.e_2;
import b.a.a.j;
import b.a.a.l;
import b.a.a.o;
import b.a.a.r;
import b.a.a.s;
import b.a.a.t;
import b.a.a.v.i;

import com.lanvelor.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class ApiClient {
    Context context;
    i request;
    /**
     * Status values in the response "status" field; anything else goes to onError.
     */
    public static int statusSuccess = 1;
    public static int statusTokenExpired = -3;

    /**
     * One 60-second attempt: with zero retries the backoff multiplier has no effect.
     */
    int timeoutMs = 60000;
    int maxRetries = 0;

    float backoffMultiplier = 1f;

    public ApiClient(Context context) {
        this.context = context;

    }

    public void post(String url, final HashMap<String, String> params, final ApiCallback callback) {
        // 1 is the POST request method
        request = new i(1, url,
                new o.b_2<String>() {
                    @Override
                    public void a(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            // Expiry is checked before success, so an expired token never reaches
                            // onSuccess.
                            if (jsonResponse.optInt("status") == statusTokenExpired) {
                                callback.onSessionExpired(jsonResponse.toString(),
                                        context.getString(R.string.token_expired_error_message));
                            } else if (jsonResponse.optInt("status") == statusSuccess) {
                                callback.onSuccess(jsonResponse,jsonResponse.optString("message"));
                            }else{
                                callback.onError(jsonResponse.toString(),jsonResponse.optString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new o.a_2() {
            @Override
            public void a(t error) {
                // Error types not listed leave the message empty, and it is still passed to
                // onError.
                String errMsg = "";
                if (error instanceof s) {
                    errMsg = "Sorry ! Socket Timed Out.";
                } else if (error instanceof l) {
                    errMsg = "Sorry ! No Connection.";
                } else if (error instanceof b.a.a.a_2) {
                    errMsg = "Sorry ! Authentication Failure.";
                } else if (error instanceof r) {
                    errMsg = "Sorry ! Server Error.";
                } else if (error instanceof j) {
                    errMsg = "Sorry ! Network Error.";
                }
                callback.onError(errMsg,errMsg);
            }
        }) {
            @Override
            protected Map<String, String> v() {
                // The loop builds a string that is never used; the map itself is returned as the
                // form body.
                HashMap<String, String> params1 = params;
                String temp_Str = "";
                for (String key : (Set<String>) params1.keySet()) {
                    temp_Str = temp_Str + key + "=" + params1.get(key) + "&";
                }

                return params1;
            }
        };
        e_2 policy = new e_2(timeoutMs, maxRetries, backoffMultiplier);
        request.P(policy);
        request.R(true);
        // The queue is stopped right after every add, using the once-only rule in stopQueue.
        RequestQueueManager.getInstance(context).addToRequestQueue(request);
        RequestQueueManager.getInstance(context).stopQueue();
    }
}
