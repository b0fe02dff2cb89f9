/*
 * Shows the options of one QuestionAttempt for review, as read-only HTML rows in WebViews. It
 * colours the correct option, and when the attempt's result is "Wrong" it also colours the option
 * the user chose. The option list is taken from question.getOptions() once, in the constructor.
 * parentView is captured in onCreateViewHolder so that zoomInAll and zoomOutAll can reach the
 * attached rows.
 */
package com.lanvelor.Home.assessment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.papers.OptionItem;
import com.lanvelor.papers.QuestionAttempt;

import java.util.ArrayList;

public class ReviewOptionAdapter extends RecyclerView.Adapter<ReviewOptionAdapter.ReviewOptionViewHolder> {
    Context context;
    ArrayList<OptionItem> options;
    QuestionAttempt question;
    /**
     * Set in onCreateViewHolder, so the zoom methods need a row to have been created first.
     */
    ViewGroup parentView;

    public ReviewOptionAdapter(Context context, QuestionAttempt question) {
        this.context = context;
        this.question = question;
        options = question.getOptions();
    }

    @Override
    public ReviewOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_question_options, parent, false);
        parentView = parent;
        return new ReviewOptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Changes only the rows currently attached to the list. Each row's WebView zooms in one step
     * and then returns to its top-left corner.
     */
    public void zoomInAll() {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            WebView webView = view.findViewById(R.id.webView_options);

            webView.zoomIn();
            webView.scrollTo(0, 0);
        }
    }

    /**
     * Same walk as zoomInAll, with one zoom-out step per attached row.
     */
    public void zoomOutAll() {
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            WebView webView = view.findViewById(R.id.webView_options);

            webView.zoomOut();
            webView.scrollTo(0, 0);
        }
    }


    @Override
    public void onBindViewHolder(ReviewOptionViewHolder holder, int position) {
        holder.optionWebView.setBackgroundColor(Color.alpha(Color.GRAY));
        // HTML is loaded with no base URL. Pinch zoom works, but no on-screen zoom buttons are
        // shown.
        holder.optionWebView.loadDataWithBaseURL(null, options.get(position).getOptionText(), "text/html", "utf-8", null);
        holder.optionWebView.getSettings().setBuiltInZoomControls(true);
        holder.optionWebView.getSettings().setDisplayZoomControls(false);
        holder.optionWebView.reload();

        // Backgrounds are reset first, so a reused row does not keep the colour of an earlier option.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        if (options.get(position).getOptionId().equalsIgnoreCase(question.getCorrectAnswer())) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.right_ans));
        }

        // This check runs after the correct-answer check, so if both match the same row, the wrong
        // colour wins. Example: correct answer "B", user answer "C" and result "Wrong" colour row
        // B with right_ans and row C with wrong_ans, and the rest stay transparent. With result
        // "Right", only the correct row is coloured.
        if (question.getResult().equalsIgnoreCase("Wrong")
                && options.get(position).getOptionId().equalsIgnoreCase(question.getUserAnswer())) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.wrong_ans));
        }
    }

    class ReviewOptionViewHolder extends RecyclerView.ViewHolder {
        WebView optionWebView;

        public ReviewOptionViewHolder(View itemView) {
            super(itemView);

            optionWebView = itemView.findViewById(R.id.webView_options);
        }
    }
}
