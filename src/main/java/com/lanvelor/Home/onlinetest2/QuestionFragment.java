package com.lanvelor.Home.onlinetest2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.Home.adapters.OptionsAdapter;
import com.lanvelor.R;
import com.lanvelor.content.OnlineQuestion;

/**
 * Online test question fragment
 * Shows the question of an {@link OnlineQuestion} with its options; a selected option is passed on to the {@link OptionListener}
 */
@SuppressLint("ValidFragment")
public class QuestionFragment extends Fragment {

    WebView questionWebView;
    RecyclerView optionsList;

    OptionsAdapter optionsAdapter;

    ImageView zoomButton;

    boolean zoomedIn = false;

    OnlineQuestion question;

    OptionListener listener;

    /**
     * The question and listener are kept only in fields, not in the arguments bundle, so a
     * recreated instance has neither.
     */
    public QuestionFragment(OnlineQuestion question, OptionListener listener) {
        this.question = question;
        this.listener = listener;
    }

    /**
     * Used when the system makes the fragment again; question and listener then stay null.
     */
    public QuestionFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_online_test_question, container, false);
        // A fragment made again by the system has no question to show; the test screen puts a
        // new one in its place when its questions have loaded again.
        if (question == null) {
            return fragmentView;
        }
        //bind the views
        questionWebView = (WebView) fragmentView.findViewById(R.id.webView_question);
        optionsList = (RecyclerView) fragmentView.findViewById(R.id.rcyVw_options);
        optionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        optionsList.setHasFixedSize(true);
        optionsList.setNestedScrollingEnabled(false);
        zoomButton = (ImageView) fragmentView.findViewById(R.id.imgVw_zoomInOut);

        //disable nested scrolling of the question
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            questionWebView.setNestedScrollingEnabled(false);
        }

        //setup options list
        optionsAdapter = new OptionsAdapter(getActivity(), question.getSelectedAnswer(), question.getOptions(), new OptionsAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(String selectedOptionNum) {
                // The pick is only forwarded; this fragment does not write it back into the
                // question.
                listener.onOptionSelected(selectedOptionNum);
            }
        });
        optionsList.setAdapter(optionsAdapter);

        //load the question html
        questionWebView.setBackgroundColor(Color.LTGRAY);
        questionWebView.loadDataWithBaseURL(null, question.getTitle(), "text/html", "utf-8", null);
        WebSettings settings = questionWebView.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        questionWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Built-in zoom is enabled so zoomIn and zoomOut below have an effect, while
        // setDisplayZoomControls(false) hides the on-screen controls.
        questionWebView.reload();

        //setup zoom button
        zoomButton.setImageResource(R.drawable.ic_zoom_in);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One tap zooms the question and every option row together, so both stay at the
                // same scale.
                if (!zoomedIn) {
                    questionWebView.zoomIn();
                    // After a zoom the page is scrolled back to the top-left corner so the
                    // question starts in view.
                    questionWebView.scrollTo(0, 0);
                    optionsAdapter.zoomInAll();

                    zoomButton.setImageResource(R.drawable.ic_zoom_out);
                    // The flag flips only after the icon is swapped, so the icon always shows the
                    // next action.
                    zoomedIn = true;
                } else {
                    questionWebView.zoomOut();
                    questionWebView.scrollTo(0, 0);
                    optionsAdapter.zoomOutAll();

                    zoomButton.setImageResource(R.drawable.ic_zoom_in);
                    zoomedIn = false;
                }
            }
        });

        return fragmentView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //refresh the option rows
        optionsAdapter.notifyDataSetChanged();
    }

    public interface OptionListener {
        void onOptionSelected(String selectedOptionNum);
    }
}
