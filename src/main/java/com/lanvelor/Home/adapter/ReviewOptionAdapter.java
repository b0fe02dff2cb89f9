/*
 * Shows the options of one already-answered question without any click handling, rendering each
 * option's HTML in a WebView. Row backgrounds mark the correct option with right_ans. When the
 * result is "Wrong", the option the user picked is marked with wrong_ans. zoomInAll and zoomOutAll
 * act on the attached rows of parentView, as in the answering screen.
 */
package com.lanvelor.Home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.api2.Option;
import com.lanvelor.api2.Question;

import java.util.ArrayList;

public class ReviewOptionAdapter extends RecyclerView.Adapter<ReviewOptionAdapter.ReviewOptionViewHolder> {

    Context context;
    ArrayList<Option> options;
    ViewGroup parentView;
    /**
     * Supplies the options, the correct answer id, the user's answer id and the result string read
     * during binding.
     */
    Question question;

    public ReviewOptionAdapter(Context context, Question question) {
        this.context = context;
        this.question = question;
        // The option list is read from the question once, at construction.
        options = question.getOptions();
    }

    @NonNull
    @Override
    public ReviewOptionAdapter.ReviewOptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_question_options, parent, false);
        parentView = parent;
        return new ReviewOptionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * parentView is set in onCreateViewHolder, so this needs at least one created row, and it
     * reaches only rows currently attached.
     */
    public void zoomInAll() {
        for (int count = 0; count < parentView.getChildCount(); count++) {
            View view = parentView.getChildAt(count);
            WebView optionWebView=view.findViewById(R.id.webView_options);
            optionWebView.zoomIn();
            optionWebView.scrollTo(0,0);
        }
    }

    public  void zoomOutAll() {
        for (int count = 0; count < parentView.getChildCount(); count++) {
            View view = parentView.getChildAt(count);
            WebView optionWebView=view.findViewById(R.id.webView_options);
            optionWebView.zoomOut();
            optionWebView.scrollTo(0,0);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ReviewOptionAdapter.ReviewOptionViewHolder holder, int position) {
        // Sets a fully transparent WebView background (alpha byte zero), so the row colour set
        // below shows through.
        holder.optionWebView.setBackgroundColor(Color.alpha(Color.GRAY));
        holder.optionWebView.loadDataWithBaseURL(null, options.get(position).getOptionText(), "text/html", "utf-8", null);
        holder.optionWebView.getSettings().setBuiltInZoomControls(true);
        holder.optionWebView.getSettings().setDisplayZoomControls(false);
        holder.optionWebView.reload();
        // Backgrounds are reset first, so a reused row does not keep the colour from an
        // earlier option.
        holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        // Option ids are compared case-insensitively with the question's correct answer.
        if (options.get(position).getOptionId().equalsIgnoreCase(question.getCorrectAnswer()))
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.right_ans));
        // A wrongly answered question also marks the user's chosen option
        if (question.getResult().equalsIgnoreCase("Wrong"))
            if (options.get(position).getOptionId().equalsIgnoreCase(question.getUserAnswer()))
                holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.wrong_ans));
    }

    class ReviewOptionViewHolder extends RecyclerView.ViewHolder {
        WebView optionWebView;

        public ReviewOptionViewHolder(View itemView) {
            super(itemView);
            optionWebView = (WebView) itemView.findViewById(R.id.webView_options);
        }
    }

}
