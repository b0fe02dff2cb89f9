/*
 * Shows one online-test question for review in a full-screen translucent dialog. The question HTML
 * goes in one WebView, the hint HTML in another when there is a hint, and the answer options in a
 * RecyclerView through ReviewOptionsAdapter. show and dismiss fade the root container in and out
 * over 300 ms, and dismiss leaves the dialog on screen until its fade ends. The zoom button zooms
 * both web views and all options together, and zoomed records which way the next tap goes.
 */
package com.lanvelor.Home.onlinetest2;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.Home.adapters.ReviewOptionsAdapter;
import com.lanvelor.R;
import com.lanvelor.content.OnlineQuestion;

public class QuestionReviewDialog extends Dialog {
    Context context;
    WebView questionWebView;
    WebView hintWebView;
    RecyclerView optionsList;
    ReviewOptionsAdapter optionsAdapter;
    OnlineQuestion data;
    LinearLayout container;
    ImageView zoomButton;
    FontTextView hintText;
    ImageView backButton;
    LoadingDialog loadingDialog;
    /**
     * False until the first zoom tap; each tap flips it and chooses between zooming in and zooming
     * out.
     */
    boolean zoomed = false;

    public QuestionReviewDialog(Context context, OnlineQuestion data) {
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.data = data;
        // Created along with the dialog because the hint's WebViewClient shows and hides it.
        loadingDialog = new LoadingDialog(context);
    }

    /**
     * Closing through the back button also goes through this fade. container is found in onCreate,
     * so the dialog must have been shown before this runs.
     */
    @Override
    public void dismiss() {
        // Fade out first, then really dismiss
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(container, View.ALPHA, 1.0f, 0.0f).setDuration(300);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls Dialog's own dismiss through super. Calling this class's dismiss here
                // would start another fade.
                QuestionReviewDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_online_test_question_review);
        // The transparent background and full-screen size leave only the layout's own views drawn
        // over the screen beneath.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        container = (LinearLayout) findViewById(R.id.ll_questionReview);
        backButton = (ImageView) findViewById(R.id.imgVw_back);
        questionWebView = (WebView) findViewById(R.id.webView_question);
        hintWebView = (WebView) findViewById(R.id.webView_hint);
        optionsList = (RecyclerView) findViewById(R.id.rcyVw_options);
        hintText = (FontTextView) findViewById(R.id.tv_hint);
        zoomButton = (ImageView) findViewById(R.id.imgVw_zoomInOut);

        hintText.setText(context.getString(R.string.hints));

        optionsList.setLayoutManager(new LinearLayoutManager(context));
        optionsList.setHasFixedSize(true);
        optionsList.setNestedScrollingEnabled(false);

        optionsAdapter = new ReviewOptionsAdapter(context, data);

        optionsList.setAdapter(optionsAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionReviewDialog.this.dismiss();
            }
        });

        questionWebView.setBackgroundColor(Color.LTGRAY);
        // data.getTitle() is loaded as HTML with no base URL, so relative links and images in it
        // are not resolved against any site.
        questionWebView.loadDataWithBaseURL(null, data.getTitle(), "text/html", "utf-8", null);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden; the zoom button below
        // drives zoomIn and zoomOut.
        questionWebView.getSettings().setBuiltInZoomControls(true);
        questionWebView.getSettings().setDisplayZoomControls(false);
        questionWebView.reload();

        // getHint() must not be null here. An empty hint hides both the hint label and its web
        // view.
        if (data.getHint().length() > 0) {
            hintWebView.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
            hintWebView.loadDataWithBaseURL(null, data.getHint(), "text/html", "utf-8", null);
            hintWebView.getSettings().setBuiltInZoomControls(true);
            hintWebView.getSettings().setDisplayZoomControls(false);
            hintWebView.reload();

            // The loading dialog covers the hint while its page loads, and onPageFinished hides it
            // again.
            hintWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (!loadingDialog.isShowing())
                        loadingDialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            });


        } else {
            hintText.setVisibility(View.GONE);
            hintWebView.setVisibility(View.GONE);
        }

        // The zoom-in icon matches zoomed starting out false.
        zoomButton.setImageResource(R.drawable.ic_zoom_in);

        // Toggles zoom of the question, the hint and the options together
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!zoomed) {
                    // Each tap moves one zoom step. Both views return to the top so the resized
                    // content starts from its beginning, and the hint view is zoomed even when it
                    // is hidden.
                    questionWebView.zoomIn();
                    hintWebView.zoomIn();
                    questionWebView.scrollTo(0, 0);
                    hintWebView.scrollTo(0, 0);
                    optionsAdapter.zoomInAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_out);
                    zoomed = true;
                } else {
                    questionWebView.zoomOut();
                    hintWebView.zoomOut();
                    questionWebView.scrollTo(0, 0);
                    hintWebView.scrollTo(0, 0);
                    optionsAdapter.zoomOutAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_in);
                    zoomed = false;
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();
        // super.show() runs onCreate on the first show, so container exists before the fade from
        // fully transparent to opaque starts.
        ObjectAnimator.ofFloat(container, View.ALPHA, 0.0f, 1.0f).setDuration(300).start();
    }
}
