/*
 * Checks how ApiClient.post maps backend answers onto its three callbacks. A right login reaches
 * onSuccess, a wrong password reaches onError with the server's message, and an unknown token on
 * notifications reaches onSessionExpired with the app's own string. Each callback writes a string
 * to outcome, and post() polls until one has.
 */
package com.lanvelor.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.testing.Backend;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** ApiClient.post against the backend replacement: its three outcomes. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public Backend backend = new Backend();

    private String outcome;

    private void post(String endpoint, HashMap<String, String> params) {
        Context context = RuntimeEnvironment.getApplication();
        // outcome is cleared so that waitUntil cannot pass on the previous call's result.
        outcome = null;
        new ApiClient(context).post(AppConstants.apiBaseUrl + endpoint, params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonResponse, String message) {
                // Only the name field is kept, so the assertion checks both which callback ran and
                // that the parsed JSON reached it.
                outcome = "success " + jsonResponse.optString("name");
            }

            @Override
            public void onError(String error, String msg) {
                outcome = "error " + msg;
            }

            @Override
            public void onSessionExpired(String error, String msg) {
                outcome = "expired " + msg;
            }
        });
        Backend.waitUntil(() -> outcome != null);
    }

    @Test
    public void statusOneIsSuccess() {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", "9000000001");
        params.put("password", "student123");
        post("login", params);
        assertEquals("success Asha Student", outcome);
    }

    @Test
    public void otherStatusIsAnErrorWithTheServersMessage() throws Exception {
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", "9000000001");
        params.put("password", "wrong");
        post("login", params);
        // The same failing login is sent straight to the server, so the expected message comes
        // from the server rather than a copy in the test.
        String message = backend.post("login", params).getString("message");
        assertEquals("error " + message, outcome);
    }

    @Test
    public void statusMinusThreeIsSessionExpiry() {
        HashMap<String, String> params = new HashMap<>();
        params.put("request_hash_key", "no-such-token");
        post("notifications", params);
        Context context = RuntimeEnvironment.getApplication();
        // On session expiry the callback gets the app's string resource, not the server's text.
        assertEquals("expired " + context.getString(R.string.token_expired_error_message), outcome);
    }
}
