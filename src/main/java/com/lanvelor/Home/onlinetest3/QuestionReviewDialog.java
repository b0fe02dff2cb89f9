/*
 * Shows one question for review in a full-screen translucent dialog: the question HTML in one
 * WebView, an optional hint HTML in a second, and the options in a RecyclerView driven by
 * OptionReviewAdapter. The constructor only stores the question and builds a loading dialog, and
 * the views are looked up in onCreate, so container exists only once the dialog has been created.
 * show fades container in after super.show, and dismiss fades it out, calling the real dismiss
 * only when that 300 ms animation ends. One zoom button steps both WebViews and the adapter
 * together, and the zoomed flag tracks which way the next press goes.
 */
package com.lanvelor.Home.onlinetest3;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.Home.standard.adapter2.OptionReviewAdapter;
import com.lanvelor.R;
import com.lanvelor.chapter.SetQuestion;

public class QuestionReviewDialog extends Dialog {

    Context context;
    SetQuestion questionData;
    LinearLayout container;
    ImageView backButton;

    WebView questionWebView, hintWebView;
    RecyclerView optionsList;
    OptionReviewAdapter optionsAdapter;
    FontTextView hintText;
    /**
     * True after the zoom button has zoomed in; the next press zooms out and clears it again.
     */
    boolean zoomed = false;

    ImageView zoomButton;
    LoadingDialog loadingDialog;

    public QuestionReviewDialog(Context context, SetQuestion questionData)
    {
        // The translucent theme lets the screen behind show through; onCreate also clears the
        // window background and stretches the window to full width and height.
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.questionData = questionData;
        this.loadingDialog = new LoadingDialog(context);
    }

    @Override
    public void dismiss()
    {
        // container is assigned in onCreate, so dismiss expects the dialog to have been shown at
        // least once before it is called.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, View.ALPHA, 1, 0).setDuration(300);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animation)
            {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animation) {
                // The outer class's dismiss is named explicitly because calling this class's
                // dismiss here would start another fade instead of closing the window.
                QuestionReviewDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animation)
            {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animation)
            {

            }
        });
        animator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The title feature has to be requested before any content view is set, as the Window
        // requires, so this comes before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_online_test_question_review);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        container = findViewById(R.id.ll_questionReview);
        backButton = findViewById(R.id.imgVw_back);

        questionWebView = findViewById(R.id.webView_question);
        hintWebView = findViewById(R.id.webView_hint);
        optionsList = findViewById(R.id.rcyVw_options);
        hintText = findViewById(R.id.tv_hint);
        zoomButton = findViewById(R.id.imgVw_zoomInOut);

        hintText.setText(context.getString(R.string.hints));
        optionsList.setLayoutManager(new LinearLayoutManager(context));
        optionsList.setHasFixedSize(true);
        // With nested scrolling off, the options move with the surrounding layout instead of
        // scrolling inside their own list.
        optionsList.setNestedScrollingEnabled(false);

        optionsAdapter = new OptionReviewAdapter(context, questionData);
        optionsList.setAdapter(optionsAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        questionWebView.setBackgroundColor(Color.LTGRAY);
        // The title string is loaded as HTML with no base URL, so relative links or images in it
        // have nothing to resolve against.
        questionWebView.loadDataWithBaseURL(null, questionData.getTitle(), "text/html", "utf-8", null);
        questionWebView.getSettings().setBuiltInZoomControls(true);
        questionWebView.getSettings().setDisplayZoomControls(false);
        questionWebView.reload();

        // An empty hint hides both the hint label and its WebView; getHint must return a non-null
        // string here.
        if(questionData.getHint().length() > 0)
        {

            hintWebView.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
            hintWebView.loadDataWithBaseURL(null, questionData.getHint(), "text/html", "utf-8", null);
            hintWebView.getSettings().setBuiltInZoomControls(true);
            hintWebView.getSettings().setDisplayZoomControls(false);
            hintWebView.reload();

            // Only the hint view gets this client, so the loading dialog follows the page start
            // and finish of the hint alone; the question view shows no loader.
            hintWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    if(loadingDialog.isShowing()) loadingDialog.dismiss();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    if(!loadingDialog.isShowing()) loadingDialog.show();
                }
            });
        }
        else
        {
            hintText.setVisibility(View.GONE);
            hintWebView.setVisibility(View.GONE);
        }

        zoomButton.setImageResource(R.drawable.ic_zoom_in);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // Each press calls zoomIn or zoomOut once per WebView, one step rather than a
                // fixed scale, then scrolls both back to the top; the hint view is stepped even
                // when it is hidden.
                if(!zoomed)
                {
                    questionWebView.zoomIn();
                    hintWebView.zoomIn();
                    questionWebView.scrollTo(0,0);
                    hintWebView.scrollTo(0,0);

                    optionsAdapter.zoomInAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_out);
                    zoomed = true;
                }
                else
                {
                    questionWebView.zoomOut();
                    hintWebView.zoomOut();
                    questionWebView.scrollTo(0,0);
                    hintWebView.scrollTo(0,0);

                    optionsAdapter.zoomOutAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_in);
                    zoomed = false;
                }
            }
        });
    }

    @Override
    public void show()
    {
        super.show();
        // On the first show, super.show runs onCreate, which assigns container, so the fade has to
        // come after it.
        ObjectAnimator.ofFloat(container, View.ALPHA, 0, 1).setDuration(300).start();
    }
}
