/*
 * Requests one page of chapters for a standard and subject from secondary_chapter_list and turns
 * the reply into Chapter objects for a ChaptersCallback. The request carries the selected module
 * and device identity from the prefs; the reply is parsed in onSuccess, server errors pass
 * straight through, and an expired session clears UserPrefs and sends the user to the login
 * screen.
 */
package com.lanvelor.api2;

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

public class ChaptersApi
{
    Context context;
    ApiClient client;
    public ChaptersApi(Context context)
    {
        this.context = context;
        client = new ApiClient(this.context);
    }

    public interface ChaptersCallback
    {
        void onChaptersLoaded(ArrayList<Chapter> chapterList, String message);
        void onChaptersError(String errorMessage);
    }
    /**
     * getSelectedModule() is dereferenced while building parameters, so if it returns null this
     * throws before any request is sent and neither callback method runs. pageNo goes out as
     * decimal text, e.g. 2 becomes "2".
     */
    public void loadChapters(String standardId, String subjectId, int pageNo, ChaptersCallback callback)
    {
        HashMap<String, String> params = new HashMap<>();
        params.put("standard_id",""+standardId);
        params.put("subject_id",""+subjectId);
        params.put("page_no",""+pageNo);
        params.put("module_id",""+new UserPrefs(context).getSelectedModule().getModuleId());
        params.put("device_type",""+ AppConstants.deviceType);
        params.put("device_unique_code",""+new DevicePrefs(context).getDeviceId());
        params.put("device_push_key",""+new DevicePrefs(context).getFcmToken());
        params.put("request_hash_key",""+new UserPrefs(context).getHashKey());
        params.put("app_version_no","13");

        client.post(AppConstants.apiBaseUrl+"secondary_chapter_list", params, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response, String message)
            {
                try
                {
                    ArrayList<Chapter> chapterList = new ArrayList<>();
                    // A reply without "chapters" still counts as success and yields an empty list
                    // alongside the server message; element order is kept.
                    if(response.has("chapters"))
                    {
                        for(int i=0;i<response.optJSONArray("chapters").length();i++) {
                            JSONObject object = response.optJSONArray("chapters").optJSONObject(i);

                            Chapter chapter = new Chapter();
                            chapter.setChapterId("" + object.optString("chapter_id"));
                            chapter.setChapterNumber("" + object.optString("chapter_number"));
                            chapter.setChapterName("" + object.optString("chapter_name"));
                            chapterList.add(chapter);
                        }
                    }
                    callback.onChaptersLoaded(chapterList, response.optString("message"));

                }
                catch(Exception e)
                {
                    e.printStackTrace();
                    // Parsing failures are reported with the generic string from resources, not
                    // the exception text.
                    callback.onChaptersError(context.getString(R.string.generic_error_message));
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage)
            {
                callback.onChaptersError(errorMessage);
            }

            @Override
            public void onSessionExpired(String errorCode, String errorMessage)
            {
                // context must be an Activity here, since it is cast to launch the login screen
                // and to finish.
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
                new UserPrefs(context).clear();
                ((Activity)context).startActivity(new Intent(context, LogInRegistrationActivity.class));
                ((Activity)context).finish();
                TransitionUtils.applyFadeTransition((Activity)context);
            }
        });
    }
}
