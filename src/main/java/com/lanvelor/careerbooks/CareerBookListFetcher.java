/*
 * Fetches one page of career books for the selected module and returns them as CareerBook objects.
 * fetchBookList sends the page number with the usual preference-derived form fields to
 * career_book_lists and parses the books array. The outcome reaches BookListCallback as a list
 * with message or as an error text, while session expiry opens the login screen without calling
 * back.
 */
package com.lanvelor.careerbooks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lanvelor.LoginRegistration.LogInRegistrationActivity;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.TransitionUtils;
import com.lanvelor.network.ApiCallback;
import com.lanvelor.network.ApiClient;
import com.lanvelor.session.DevicePrefs;
import com.lanvelor.session.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class CareerBookListFetcher {

    Context context;
    ApiClient apiClient;

    public CareerBookListFetcher(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context);
    }

    /**
     * pageNo is sent as its decimal text, so 2 becomes "2"; no range check is made here.
     */
    public void fetchBookList(int pageNo, final BookListCallback callback) {
        HashMap<String, String> paramValueHash = new HashMap<>();
        paramValueHash.put("page_no", pageNo + "");
        paramValueHash.put("module_id", new UserPrefs(context).getSelectedModule().getModuleId() + "");
        paramValueHash.put("device_type", AppConstants.deviceType + "");
        paramValueHash.put("device_unique_code", new DevicePrefs(context).getDeviceId() + "");
        paramValueHash.put("device_push_key", new DevicePrefs(context).getFcmToken() + "");
        paramValueHash.put("request_hash_key", new UserPrefs(context).getHashKey() + "");
        paramValueHash.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "career_book_lists", paramValueHash, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message) {
                try {
                    ArrayList<CareerBook> books = new ArrayList<>();
                    // Without books the list is empty and onBooks still runs; a non-array value or
                    // non-object element throws and ends in the generic error.
                    if (response.has("books")) {
                        for (int i = 0; i < response.optJSONArray("books").length(); i++) {
                            JSONObject bookObj = response.optJSONArray("books").optJSONObject(i);
                            CareerBook careerBookObj = new CareerBook();
                            careerBookObj.setBookId("" + bookObj.optString("book_id"));
                            careerBookObj.setBookNo("" + bookObj.optString("book_no"));
                            careerBookObj.setBookName("" + bookObj.optString("book_name"));
                            // The list keeps the order of the reply's array.
                            books.add(careerBookObj);
                        }
                    }
                    // The message comes from the reply body; a missing one is passed as "".
                    callback.onBooks(books, response.optString("message"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String status, String message) {
                callback.onError(message);
            }

            @Override
            public void onSessionExpired(String status, String message) {
                // Requires context to be an Activity: it is cast to start the login screen and to
                // finish itself.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition((Activity) context);
            }
        });
    }

    /**
     * Neither method runs on session expiry; onError can also follow an onBooks that throws.
     */
    public interface BookListCallback {
        void onBooks(ArrayList<CareerBook> books, String message);
        void onError(String message);
    }

}
