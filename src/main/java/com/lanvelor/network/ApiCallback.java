/*
 * Receives a server call's outcome: success with parsed JSON, error, or expired session.
 */
package com.lanvelor.network;

import org.json.JSONObject;

public interface ApiCallback {
    void onSuccess(JSONObject jsonResponse, String message);
    void onError(String error, String msg);
    void onSessionExpired(String error, String msg);
}
