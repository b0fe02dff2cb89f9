/*
 * Shows one question for review in a full-screen translucent dialog. The title HTML goes in one
 * WebView, the options through ReviewOptionAdapter, and the hint HTML in a second WebView, or the
 * hint is hidden when it is empty. show fades the root layout in, and dismiss fades it out over
 * 300 ms and closes the dialog only when the fade ends. The zoom button flips a single flag and
 * zooms both WebViews and all options together.
 */
package com.lanvelor.Home.onlinetest;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.Home.adapter.ReviewOptionAdapter;
import com.lanvelor.R;
import com.lanvelor.api2.Question;

public class QuestionReviewDialog extends Dialog
{
    Context context;
    LinearLayout container;
    Question question;

    WebView questionView;
    RecyclerView optionsList;
    ImageView closeButton;

    FontTextView hintText;
    WebView hintView;

    /**
     * False at start, matching the zoom-in icon set in onCreate; each tap flips it.
     */
    boolean zoomed = false;
    ImageView zoomButton;
    ReviewOptionAdapter optionsAdapter;

    /**
     * Shown only while the hint page is loading.
     */
    com.lanvelor.CustomView.LoadingDialog loadingDialog;

    public QuestionReviewDialog(Context context, Question question)
    {
        // A translucent theme plus the transparent window background set in onCreate lets the
        // screen behind show through.
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.question = question;

        loadingDialog = new com.lanvelor.CustomView.LoadingDialog(context);
    }

    @Override
    public void dismiss()
    {
        // container is only assigned in onCreate, so this animation needs the dialog to have been
        // shown first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, View.ALPHA,
                1f, 0f).setDuration(300);
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                // Calls Dialog.dismiss directly; calling this class's dismiss here would start
                // another fade instead of closing.
                QuestionReviewDialog.super.dismiss();    
            }

            @Override
            public void onAnimationCancel(Animator animator)
            {
            }

            @Override
            public void onAnimationRepeat(Animator animator)
            {
            }
        });
        animator.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set, so this comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_online_test_question_review);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set after setContentView so the window fills the screen both ways.
        getWindow().setLayout(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        container = findViewById(R.id.ll_questionReview);
        closeButton = findViewById(R.id.imgVw_back);
        questionView = findViewById(R.id.webView_question);
        hintView = findViewById(R.id.webView_hint);
        optionsList = findViewById(R.id.rcyVw_options);
        hintText = findViewById(R.id.tv_hint);
        zoomButton = findViewById(R.id.imgVw_zoomInOut);
        hintText.setText(context.getString(R.string.hints));

        optionsList.setLayoutManager(new LinearLayoutManager(context));
        optionsList.setHasFixedSize(true);
        optionsList.setNestedScrollingEnabled(false);

        optionsAdapter = new ReviewOptionAdapter(context, question);
        optionsList.setAdapter(optionsAdapter);

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        questionView.setBackgroundColor(Color.LTGRAY);

        String body = question.getQuestionTitle();

        // The HTML is rendered with no base URL as UTF-8; built-in zoom stays on with the
        // on-screen controls hidden, so pinch zoom and the zoomIn and zoomOut calls below still
        // work.
        questionView.loadDataWithBaseURL(null, body, "text/html", "utf-8", null);
        questionView.getSettings().setBuiltInZoomControls(true);
        questionView.getSettings().setDisplayZoomControls(false);
        questionView.reload();

        // An empty hint hides both its label and its WebView; the hint must not be null here.
        if (question.getQuestionHint().length() > 0)
        {
            hintView.setBackgroundColor(context.getResources().getColor(
                    R.color.colorBackground));

            String hintBody = question.getQuestionHint();

            hintView.loadDataWithBaseURL(null, hintBody, "text/html", "utf-8", null);
            hintView.getSettings().setBuiltInZoomControls(true);
            hintView.getSettings().setDisplayZoomControls(false);
            hintView.reload();

            // Only the hint view gets this client, so the loading dialog follows hint page loads
            // and not the question's.
            hintView.setWebViewClient(new WebViewClient()
            {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    if (!loadingDialog.isShowing())
                        loadingDialog.show();
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    if (loadingDialog.isShowing())
                        loadingDialog.dismiss();
                }
            });
        }
        else
        {
            hintText.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        }

        zoomButton.setImageResource(R.drawable.ic_zoom_in);

        zoomButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!zoomed)
                {
                    questionView.zoomIn();
                    // Runs even when the hint view is hidden, which keeps both views at the same
                    // zoom step.
                    hintView.zoomIn();

                    // Scrolling back to the top-left after the zoom change keeps the start of the
                    // content in view.
                    questionView.scrollTo(0, 0);
                    hintView.scrollTo(0, 0);

                    optionsAdapter.zoomInAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_out);
                    zoomed = true;
                }
                else
                {
                    questionView.zoomOut();
                    hintView.zoomOut();

                    questionView.scrollTo(0, 0);
                    hintView.scrollTo(0, 0);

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
        // super.show runs first so onCreate has set container before the fade-in starts at alpha
        // 0.
        ObjectAnimator animator = ObjectAnimator.ofFloat(container, View.ALPHA,
                0f, 1f).setDuration(300);
        animator.start();
    }
}
