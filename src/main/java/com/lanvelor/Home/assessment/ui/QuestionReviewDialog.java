/*
 * A full-screen translucent dialog for reviewing one answered question: the question HTML, its
 * options through ReviewOptionAdapter and, when a hint exists, a solution in a second WebView. The
 * views are found and filled in onCreate, which Dialog runs during the first show(). show() and
 * dismiss() fade the root container in and out over 300 ms, and dismiss() closes the window only
 * when the fade ends. A LoadingDialog made in the constructor is shown while the solution page
 * loads and hidden when it finishes. One zoom button zooms both WebViews and the option rows
 * together, tracked by zoomedIn.
 */
package com.lanvelor.Home.assessment.ui;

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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.Home.assessment.adapter.ReviewOptionAdapter;
import com.lanvelor.R;
import com.lanvelor.papers.QuestionAttempt;

public class QuestionReviewDialog extends Dialog {


    LinearLayout container;



    WebView  questionWebView, hintWebView;

    ImageView backButton, zoomButton;



    RecyclerView optionsList;

    FontTextView hintText;



    Context context;

    LoadingDialog loadingDialog;


    ReviewOptionAdapter optionsAdapter;



    boolean zoomedIn=false;


    QuestionAttempt questionData;

    public QuestionReviewDialog(Context context, QuestionAttempt question) {
        // Theme_Translucent gives a window with no opaque background, so only the layout's own
        // views are drawn.
        super(context, android.R.style.Theme_Translucent);
        this.context = context;
        this.questionData=question;

        // Built with the dialog so it exists before any page-load callback from the hint WebView
        // needs it.
        loadingDialog=new LoadingDialog(context);

    }




    /**
     * Every close path that goes through dismiss(), including the back button, fades the container
     * out first. The window is really closed only in onAnimationEnd, about 300 ms later.
     */
    @Override
    public void dismiss() {

        // perform dismiss animation
        int animationDuration = 300;

        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(container,
                View.ALPHA, 1.f, 0.f)
                .setDuration(animationDuration);

        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The qualified super call reaches Dialog.dismiss from the inner class. Calling
                // dismiss() here would start another fade and never close the window.
                QuestionReviewDialog.super.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        fadeOut.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_online_test_question_review);

        // A color value of 0 is fully transparent, removing the default dialog frame behind the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // MATCH_PARENT on both axes makes the dialog fill the screen.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        container=(LinearLayout) findViewById(R.id.ll_questionReview);

        backButton=(ImageView)findViewById(R.id.imgVw_back);


        questionWebView=(WebView) findViewById(R.id.webView_question);

        hintWebView=(WebView) findViewById(R.id.webView_hint);


        optionsList=(RecyclerView) findViewById(R.id.rcyVw_options);

        hintText=(FontTextView) findViewById(R.id.tv_hint);

        zoomButton=(ImageView) findViewById(R.id.imgVw_zoomInOut);

        hintText.setText(context.getString(R.string.solution));


        optionsList.setLayoutManager(new LinearLayoutManager(context));
        optionsList.setHasFixedSize(true);
        optionsList.setNestedScrollingEnabled(false);

        // The adapter is given the whole QuestionAttempt, not just its options, so it can use the
        // stored answer when showing the rows.
        optionsAdapter=new ReviewOptionAdapter(context, questionData);
        optionsList.setAdapter(optionsAdapter);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

// webviews


        questionWebView.setBackgroundColor(Color.LTGRAY);
        questionWebView.loadDataWithBaseURL(null, questionData.getQuestionTitle(), "text/html", "utf-8", null);
        questionWebView.getSettings().setBuiltInZoomControls(true);
        questionWebView.getSettings().setDisplayZoomControls(false);
        questionWebView.reload();


        // The solution section is shown only when getHint() is non-empty; otherwise both its label
        // and WebView are hidden. A null text would throw here.
        if(questionData.getHint().length()>0) {
            // show hint
            hintWebView.setBackgroundColor(context.getResources().getColor(R.color.colorBackground));
            hintWebView.loadDataWithBaseURL(null, questionData.getHint(), "text/html", "utf-8", null);
            hintWebView.getSettings().setBuiltInZoomControls(true);
            hintWebView.getSettings().setDisplayZoomControls(false);
            hintWebView.reload();


            // Shows the loading dialog when a hint page starts and hides it when the page
            // finishes. The isShowing checks keep repeated callbacks from showing or dismissing it
            // twice.
            hintWebView.setWebViewClient(new WebViewClient() {

                public void onPageFinished(WebView view, String url) {

                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                    if (!loadingDialog.isShowing()) {


                        loadingDialog.show();
                    }
                }

        });

        }else{
            // GONE, unlike INVISIBLE, frees the space, so the options move up under the question.
            hintText.setVisibility(View.GONE);
            hintWebView.setVisibility(View.GONE);
        }



        zoomButton.setImageResource(R.drawable.ic_zoom_in);

// zoom support

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!zoomedIn){
                    /// defautl is false- zoom in the view

                    questionWebView.zoomIn();// call method to zoom the view
                    // Both WebViews zoom by the same step so the solution stays at the same scale
                    // as the question.
                    hintWebView.zoomIn();// call method to zoom the view

                    questionWebView.scrollTo(0,0);  // to the top-left of the webview page
                    hintWebView.scrollTo(0,0);  // to the top-left of the webview

                    // Option rows scale with the WebViews through the adapter.
                    optionsAdapter.zoomInAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_out);
                    zoomedIn=true;
                }else{
                    questionWebView.zoomOut(); // call method to zoom out the view
                    hintWebView.zoomOut();// call method to zoom out the view

                    questionWebView.scrollTo(0,0);
                    hintWebView.scrollTo(0,0);  // to the top-left of the webview

                    optionsAdapter.zoomOutAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_in);
                    zoomedIn=false;
                }

            }
        });

    }

    @Override
    public void show() {


        // On the first show, super.show() runs onCreate, which assigns container, so the fade must
        // start after this call. The fade takes alpha from 0 to 1 over 300 ms.
        super.show();

        // animate
        long duration = 300;
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(container, View.ALPHA, 0.f, 1f)
                .setDuration(duration);
        fadeIn.start();

    }



}
