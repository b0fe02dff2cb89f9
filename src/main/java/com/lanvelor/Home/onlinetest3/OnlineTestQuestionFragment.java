/*
 * Shows one question of an online test: its HTML title in a WebView and its options in a list
 * through OptionAdapter. Each option the adapter reports is passed straight to the listener given
 * at construction. A zoom button switches the WebView and every option row together between zoomed
 * in and zoomed out, with isZoomed tracking the state. Question and listener come only through the
 * constructor, so an instance the system makes again through the empty constructor inflates a
 * blank layout.
 */
package com.lanvelor.Home.onlinetest3;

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

import com.lanvelor.Home.standard.adapter2.OptionAdapter;
import com.lanvelor.R;
import com.lanvelor.chapter.SetQuestion;

@SuppressLint("ValidFragment")
public class OnlineTestQuestionFragment extends Fragment {

    SetQuestion question;

    WebView questionWebView;
    RecyclerView optionsList;
    OptionAdapter optionsAdapter;
    ImageView zoomButton;

    /**
     * False while zoomed out. It is flipped only after both views have been zoomed, so it always
     * matches the icon on zoomButton.
     */
    boolean isZoomed = false;

    OptionSelectListener listener;

    /**
     * Both values live only in fields, not in the arguments Bundle, so they do not survive the
     * system making the fragment again.
     */
    public OnlineTestQuestionFragment(SetQuestion question, OptionSelectListener listener) {
        this.question = question;
        this.listener = listener;
    }

    /**
     * Used when the system makes the fragment again; question and listener then stay null.
     */
    public OnlineTestQuestionFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_test_question, container, false);
        // A fragment made again by the system has no question to show; the test screen puts a
        // new one in its place when its questions have loaded again.
        if (question == null) {
            return view;
        }

        questionWebView = (WebView) view.findViewById(R.id.webView_question);
        optionsList = (RecyclerView) view.findViewById(R.id.rcyVw_options);
        optionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        optionsList.setHasFixedSize(true);
        optionsList.setNestedScrollingEnabled(false);
        zoomButton = (ImageView) view.findViewById(R.id.imgVw_zoomInOut);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            questionWebView.setNestedScrollingEnabled(false);
        }

        // The adapter opens with the question's saved answer marked, and each option id it reports
        // is forwarded unchanged to the listener passed in the constructor.
        optionsAdapter = new OptionAdapter(getActivity(), question.getSelectedAnswer(), question.getOptions(), new OptionAdapter.OptionSelectListener() {
            @Override
            public void onOptionSelected(String optionId) {
                listener.onOptionSelected(optionId);
            }
        });

        optionsList.setAdapter(optionsAdapter);
        questionWebView.setBackgroundColor(Color.LTGRAY);
        // The title is an HTML string loaded with a null base URL and utf-8 encoding, and shown on
        // a light grey background.
        questionWebView.loadDataWithBaseURL(null, question.getTitle(), "text/html", "utf-8", null);
        // Pinch zoom is enabled, but the on-screen zoom buttons are hidden; zoomButton drives zoom
        // instead.
        questionWebView.getSettings().setBuiltInZoomControls(true);
        questionWebView.getSettings().setDisplayZoomControls(false);
        questionWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        questionWebView.reload();

        zoomButton.setImageResource(R.drawable.ic_zoom_in);
        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isZoomed) {
                    questionWebView.zoomIn();
                    // Each zoom step jumps back to the top-left so the start of the question stays
                    // in view.
                    questionWebView.scrollTo(0, 0);
                    optionsAdapter.zoomInAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_out);
                    isZoomed = true;
                } else {
                    questionWebView.zoomOut();
                    questionWebView.scrollTo(0, 0);
                    optionsAdapter.zoomOutAll();
                    zoomButton.setImageResource(R.drawable.ic_zoom_in);
                    isZoomed = false;
                }
            }
        });

        return view;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebinds every option row so the rows pick up the new configuration's resources.
        optionsAdapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the screen that holds these question pages. It receives the option id exactly
     * as OptionAdapter reports it.
     */
    public interface OptionSelectListener {
        void onOptionSelected(String optionId);
    }
}
