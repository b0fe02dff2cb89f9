/*
 * Shows one assessment question: the question's HTML in a WebView and its answer choices in a
 * RecyclerView run by QuestionOptionAdapter. The constructor stores the QuestionAttempt and an
 * OptionListener in fields, and onCreateView builds the views from them. Each option tap passes
 * through the adapter's click callback to that listener unchanged. One zoom button zooms the
 * WebView and the option rows together, and the zoomedIn flag records which way the next tap goes.
 * On a configuration change the adapter is told to rebind its rows.
 */
package com.lanvelor.Home.assessment.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.LoadingDialog;
import com.lanvelor.Home.assessment.adapter.QuestionOptionAdapter;
import com.lanvelor.R;
import com.lanvelor.papers.QuestionAttempt;

/**
 * A simple {@link Fragment} subclass.
 */
@SuppressLint({"ValidFragment"})
public class AssessmentQuestionFragment2 extends Fragment {

    WebView questionWebView;
    RecyclerView optionsRecycler;
    QuestionOptionAdapter optionsAdapter;
    ImageView zoomButton;

    // Starts false, so the first tap zooms in. Each tap flips it together with the icon, so the
    // icon always shows the action the next tap will take.
    boolean zoomedIn = false;

    QuestionAttempt questionData;

    OptionListener listener;


    // Both values are only stored here and are used later. A null questionData fails when the view
    // is built, and a null listener fails only when an option is tapped.
    public AssessmentQuestionFragment2(QuestionAttempt questionData, OptionListener listener) {
        this.questionData=questionData;
        this.listener=listener;
    }

    // Implemented by the host. It receives the option string exactly as the adapter's
    // OptionClickListener reports it.
    public interface OptionListener{
        void onOptionSelected(String option);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_assessment_question, container, false);
        LoadingDialog loadingDialog=new LoadingDialog(getActivity());
        questionWebView=(WebView)mView.findViewById(R.id.webView_question);
        optionsRecycler=(RecyclerView)mView.findViewById(R.id.rcyVw_options);


        optionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter's contents do not change the RecyclerView's own size, so it can skip
        // relayout when they change.
        optionsRecycler.setHasFixedSize(true);
        optionsRecycler.setNestedScrollingEnabled(false);
        zoomButton=(ImageView)mView.findViewById(R.id.imgVw_zoomInOut);

        // View.setNestedScrollingEnabled exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            questionWebView.setNestedScrollingEnabled(false);
        }


        // Option clicks go straight to the listener given in the constructor; the adapter also
        // gets the stored choice to mark options.
        optionsAdapter=new QuestionOptionAdapter(getActivity(), questionData.getUserAnswer(), questionData.getOptions(), new QuestionOptionAdapter.OptionClickListener() {
            @Override
            public void onOptionSelected(String option) {
                listener.onOptionSelected(option);
            }
        });

        optionsRecycler.setAdapter(optionsAdapter);

        questionWebView.setBackgroundColor(Color.LTGRAY);
        // A null base URL means relative links and images in the markup do not resolve.
        questionWebView.loadDataWithBaseURL(null, questionData.getQuestionTitle(), "text/html", "utf-8", null);
        // Built-in zoom is needed for zoomIn()/zoomOut() and pinch to work. Hiding the display
        // controls leaves zoomButton as the only on-screen zoom control.
        questionWebView.getSettings().setBuiltInZoomControls(true);
        questionWebView.getSettings().setDisplayZoomControls(false);
        questionWebView.reload();

        zoomButton.setImageResource(R.drawable.ic_zoom_in);

// zoom support

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!zoomedIn){
                    /// defautl is false- zoom in the view
                    questionWebView.zoomIn();// call method to zoom the view
                    // Zooming keeps the old scroll offset, so jumping to the top-left keeps the
                    // start of the question in view.
                    questionWebView.scrollTo(0,0);  // to the top-left of the webview page
                    // Option text is scaled through the adapter so it matches the question's zoom
                    // level.
                    optionsAdapter.zoomInAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_out);
                    zoomedIn=true;
                }else{
                    questionWebView.zoomOut(); // call method to zoom out the view

                    questionWebView.scrollTo(0,0);

                    optionsAdapter.zoomOutAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_in);
                    zoomedIn=false;
                }

            }
        });





        return mView;
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // optionsAdapter is assigned in onCreateView, so this relies on the view having been
        // created before any configuration change arrives.
        optionsAdapter.notifyDataSetChanged();

    }
}
