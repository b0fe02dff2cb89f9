/*
 * Shows one question: its title as HTML in a WebView, and its options in a list. The options
 * adapter starts from the answer already stored on the question and passes each selected option to
 * the listener given at construction. A zoom button toggles one zoom step in or out, applied to
 * both the WebView and the option rows.
 */
package com.lanvelor.Home.onlinetest;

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

import com.lanvelor.Home.adapter.OptionAdapter;
import com.lanvelor.R;
import com.lanvelor.api2.Question;

/**
 * Lint's fragment-constructor check is suppressed because of the two-argument constructor below.
 */
@SuppressLint("ValidFragment")
public class QuestionFragment extends Fragment {

    WebView webView;
    RecyclerView optionsList;
    OptionAdapter optionsAdapter;
    ImageView zoomButton;
    /**
     * Records which way the next tap on the zoom button goes. It starts false, and the icon starts
     * as zoom-in to match.
     */
    boolean zoomed = false;

    Question question;
    /**
     * Receives the option text each time the user picks one; this fragment itself keeps no answer.
     */
    OnAnswerSelectedListener listener;

    public QuestionFragment(Question question, OnAnswerSelectedListener listener) {
        this.question = question;
        this.listener = listener;
    }

    /**
     * Used when the system makes the fragment again; question and listener then stay null.
     */
    public QuestionFragment() {
    }

    public interface OnAnswerSelectedListener {

        public void onAnswer(String selectedOption);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_online_test_question, container, false);
        // A fragment made again by the system has no question to show; the test screen puts a
        // new one in its place when its questions have loaded again.
        if (question == null) {
            return view;
        }

        webView = (WebView) view.findViewById(R.id.webView_question);
        optionsList = (RecyclerView) view.findViewById(R.id.rcyVw_options);
        optionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        optionsList.setHasFixedSize(true);
        // Nested scrolling is turned off for the option list here, and for the WebView below on
        // Lollipop and later.
        optionsList.setNestedScrollingEnabled(false);
        zoomButton = (ImageView) view.findViewById(R.id.imgVw_zoomInOut);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.setNestedScrollingEnabled(false);
        }

        // The adapter is seeded with question.getUserAnswer(), so it starts from the answer
        // already stored on the question.
        optionsAdapter = new OptionAdapter(getActivity(), question.getUserAnswer(), question.getOptions(), new OptionAdapter.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String option) {
                listener.onAnswer(option);
            }
        });

        optionsList.setAdapter(optionsAdapter);

        webView.setBackgroundColor(Color.LTGRAY);
        // A null base URL makes the title string itself load as HTML with UTF-8 encoding.
        webView.loadDataWithBaseURL(null, question.getQuestionTitle(), "text/html", "utf-8", null);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.reload();

        zoomButton.setImageResource(R.drawable.ic_zoom_in);

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!zoomed) {
                    webView.zoomIn();
                    // Each tap zooms by one step and scrolls back to the top-left, so the title is
                    // seen from its start at the new size.
                    webView.scrollTo(0, 0);
                    optionsAdapter.zoomInAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_out);
                    zoomed = true;
                } else {
                    webView.zoomOut();
                    webView.scrollTo(0, 0);
                    optionsAdapter.zoomOutAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_in);
                    zoomed = false;
                }
            }
        });

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every option row so the rows are laid out again for the new configuration.
        optionsAdapter.notifyDataSetChanged();
    }
}
