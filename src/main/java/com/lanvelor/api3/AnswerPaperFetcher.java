/*
 * Requests one page of answer papers for a summative and turns the JSON reply into AnswerPaper
 * objects for an AnswerPaperCallback. fetchAnswerPapers builds a form from its arguments plus
 * stored module, device and session values, then posts it through the ApiClient made in the
 * constructor. The anonymous ApiCallback hands back a parsed list on success and the server
 * message on error. On session expiry it clears user prefs and opens the login screen itself,
 * without calling the callback.
 */
package com.lanvelor.api3;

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

public class AnswerPaperFetcher {
    Context context;
    ApiClient apiClient;

    /**
     * The context is used for the ApiClient, prefs and string resources, and is cast to Activity
     * on session expiry.
     */
    public AnswerPaperFetcher(Context context){
        this.context = context;
        apiClient = new ApiClient(this.context);
    }

    /**
     * String concatenation turns a null summativeId into "null". The remaining form values are
     * read through new UserPrefs and DevicePrefs objects on each call.
     */
    public void fetchAnswerPapers(String summativeId, int pageNo, AnswerPaperCallback callback){
        HashMap<String,String> map = new HashMap<>();
        map.put("summative_id",""+summativeId);
        map.put("page_no",""+pageNo);
        map.put("module_id",""+new UserPrefs(context).getSelectedModule().getModuleId());
        map.put("device_type",""+ AppConstants.deviceType);
        map.put("device_unique_code",""+new DevicePrefs(context).getDeviceId());
        map.put("device_push_key",""+new DevicePrefs(context).getFcmToken());
        map.put("request_hash_key",""+new UserPrefs(context).getHashKey());
        map.put("app_version_no", "13");

        apiClient.post(AppConstants.apiBaseUrl + "summative_answer_paper_list", map, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data, String message) {
                try {
                    ArrayList<AnswerPaper> answerPapers = new ArrayList<>();
                    // One file_path covers the whole reply and is copied into every paper, or ""
                    // when absent. Example:
                    // {"file_path":"p/","answer_papers":[{"answer_paper_name":"A","paper_file":"a.pdf"}]}
                    // yields one paper named "A" with paperFile "a.pdf" and filePath "p/".
                    String filePath = data.has( "file_path")
                            ? data.optString("file_path") : "";
                    // A missing answer_papers key gives an empty list. A non-array value or a
                    // non-object element makes optJSONArray or optJSONObject return null, and the
                    // resulting exception becomes the generic error below.
                    if(data.has("answer_papers")){
                        for (int i = 0; i < data.optJSONArray("answer_papers").length(); i++) {
                            JSONObject json = data.optJSONArray("answer_papers").optJSONObject(i);
                            AnswerPaper answerPaper = new AnswerPaper();
                            answerPaper.setAnswerPaperNo(""+json.optString("answer_paper_no"));
                            answerPaper.setName(""+json.optString("answer_paper_name"));
                            answerPaper.setPaperFile(""+json.optString("paper_file"));
                            answerPaper.setFilePath(""+filePath);
                            answerPapers.add(answerPaper);
                        }
                    }
                    // The message passed on is the data object's message field, not this method's
                    // message argument.
                    callback.onSuccess(answerPapers, data.optString("message"));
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
                // The cast below needs context to be an Activity. Prefs are cleared before the
                // login screen starts, and the transition is applied after finish.
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity) context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity) context).finish();
                TransitionUtils.applyFadeTransition(((Activity) context));
            }
        });
    }

    public interface AnswerPaperCallback{
        void onError(String error);
        void onSuccess(ArrayList<AnswerPaper> answerPapers, String message);
    }

}
