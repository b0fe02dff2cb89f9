/*
 * Holds process-wide mutable state as public static fields: contact and server strings, text for
 * about and policy pages, key strings, and the standard and district lists that the selection
 * dialog reads. It also carries two helpers, one that copies a stream and one that opens an email
 * composer.
 */
package com.lanvelor.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.lanvelor.appmodules.AppModule;
import com.lanvelor.api.subject.ModuleInfo;
import com.lanvelor.api.subject.ModuleStandard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppConstants {
    /*
     * Default country code
     */
    public static String countryCodePrefix = "+91-";

    /**
     * final fixes only the reference. The list itself stays mutable and is shared by every user of
     * this class.
     */
    public static final
    ArrayList<AppModule> sharedBookList=new ArrayList<AppModule>();
    public static String defaultSubjectName;
    public static String aboutUs;
    public static String privacyPolicy;
    public static int deviceType = 1;

    /**
     * API Base URL
     */
    public static String apiBaseUrl =  "http://app.example/newversion/api/";

    public static String termsUrl = "http://app.example/newversion/termsandconditions";

    public static String supportPhone = "5550100199";

    public static String supportEmail = "support@mail.example";

    public static String contactUs = "";

    public static String emailSupportHours = "24x7 hours";

    public static String phoneSupportHours = "10AM - 7PM";

    //Subject for otp issue

    public static String otpIssueSubject = "OTP issue";


    public static String pendingMessage="";

    /**
     * Copies until read() returns -1, writing only the bytesRead bytes of each pass, so a
     * 2500-byte stream goes out as 1024, 1024 and 452 bytes. Neither stream is flushed or closed;
     * the caller owns both.
     */
    public static void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * SearchableSelectDialog's adapters copy these lists when a dialog is shown, so they must be
     * filled first.
     */
    public static ArrayList<ModuleStandard> standardList = new ArrayList<ModuleStandard>();
    public static ArrayList<ModuleInfo> districtList = new ArrayList<ModuleInfo>();

    public static String bookTypeKey = "BookType";

    public static String prosnoStandardKey = "ProsnoSathiStandard";

    public static String shikhakSubjectKey = "ShikhakStandardSubject";

    public static String scienceHomeKey = "ScienceBookHome";

    public static String artsSubjectKey = "ArtsBookStandardSubject";

    public static String mcqListKey = "MCQBookList";

    public static String careerListKey = "CareerBookList";

    public static String madhyamikPaperKey = "MadhyamikHSQuestionPaperAndSolutionStandard";

    public static String teacherSubjectKey = "TeacherMaterialSubject";

    public static String  prosnoEnglishKey = "ProsnoSathiEnglishStandardSummative";

    public static String englishWorkbookKey = "EnglishWorkBookStandardChapter";

    /**
     * Builds an ACTION_SEND intent. EXTRA_EMAIL takes a String array, hence the one-element array.
     */
    public static void sendEmail(Activity activity, String email, String subject, String message) {
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
        intent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{email});

        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> matches = pm.queryIntentActivities(intent, 0);

        // Prefer the Gmail app when it is installed
        String gmailActivity = null;
        // Takes the first non-empty activity name found in the com.google.android.gm package.
        // setClassName then sends the intent straight to that activity; when none is found, the
        // system resolves the intent as usual.
        for (final ResolveInfo info : matches) {
            if (!info.activityInfo.packageName.equals("com.google.android.gm")) {
                continue;
            }
            gmailActivity = info.activityInfo.name;
            if (gmailActivity != null && !gmailActivity.isEmpty()) {
                break;
            }
        }
        if (gmailActivity != null) intent.setClassName("com.google.android.gm", gmailActivity);
        // If no app can handle the intent, the exception is printed and the fade transition is not
        // applied.
        try {
            activity.startActivity(intent);
            TransitionUtils.applyFadeTransition(activity);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
