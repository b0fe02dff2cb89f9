/*
 * Shows the options of one answered OnlineQuestion for review, each rendering its HTML text in a
 * WebView on a row coloured by the outcome. The option list is taken from the question in the
 * constructor. The row holding the correct answer gets the right_ans colour, and when the result
 * is "Wrong" the chosen option gets the wrong_ans colour. The adapter keeps the parent ViewGroup
 * from onCreateViewHolder so that zoomInAll and zoomOutAll can reach every attached row's WebView.
 * Rows have no click handling.
 */
package com.lanvelor.Home.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.content.OnlineQuestion;
import com.lanvelor.content.QuestionOption;

import java.util.ArrayList;

public class ReviewOptionsAdapter extends RecyclerView.Adapter<ReviewOptionsAdapter.ReviewOptionsViewHolder> {

    Context context; ArrayList<QuestionOption> options;
    OnlineQuestion answer; ViewGroup parentGroup;

    public ReviewOptionsAdapter(Context context, OnlineQuestion answer){
        this.context = context; this.answer = answer; options = answer.getOptions();
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Usable only after onCreateViewHolder has set parentGroup; it acts on attached rows only.
     */
    public void zoomInAll() {
        for (int i=0; i<parentGroup.getChildCount(); i++) {
            WebView web = parentGroup.getChildAt(i).findViewById(R.id.webView_options);
            web.zoomIn(); web.scrollTo(0, 0);
        }
    }

    /**
     * Zooms each attached WebView out one step and scrolls it to the top-left.
     */
    public void zoomOutAll() {
        for (int i=0; i<parentGroup.getChildCount(); i++) {
            WebView web = parentGroup.getChildAt(i).findViewById(R.id.webView_options);
            web.zoomOut(); web.scrollTo(0, 0);
        }
    }

    @Override
    public void onBindViewHolder(ReviewOptionsViewHolder holder, int position) {

        // Color.alpha(Color.GRAY) gives 255, which as a colour int has zero alpha, so the WebView
        // background is transparent.
        holder.webView.setBackgroundColor (Color.alpha(Color.GRAY));
        holder.webView.loadDataWithBaseURL(null, options.get(position).getOptionText(), "text/html", "utf-8", null);
        holder.webView.getSettings().setBuiltInZoomControls(true);
        holder.webView.getSettings().setDisplayZoomControls(false);
        holder.webView.reload();

        // Every row starts from its inflated background, so a recycled row does not keep an old colour.
        holder.itemView.setBackground(holder.defaultBackground == null ? null : holder.defaultBackground.newDrawable(context.getResources()));

        // Option ids are compared case-insensitively with the correct answer id.
        if (options.get(position).getOptionId().equalsIgnoreCase(answer.getCorrectAnswer())) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.right_ans));
        }
        // The wrong colour applies only when the result is "Wrong" and this option was the one
        // chosen, so a correct answer is never shown red.
        if (answer.getResult().equalsIgnoreCase("Wrong") && options.get(position).getOptionId().equalsIgnoreCase(answer.getSelectedAnswer())) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.wrong_ans));
        }
    }

    @Override
    public ReviewOptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_question_options, parent, false);
        ReviewOptionsViewHolder viewHolder = new ReviewOptionsViewHolder(view);
        parentGroup = parent;
        return viewHolder;
    }

    class ReviewOptionsViewHolder extends RecyclerView.ViewHolder {

        WebView webView;
        /**
         * Keeps the inflated background's ConstantState so that each bind can create a fresh
         * drawable from it. It is null when the layout has no background.
         */
        Drawable.ConstantState defaultBackground;
        public ReviewOptionsViewHolder(View itemView) {
            super(itemView);

            Drawable background = itemView.getBackground();
            defaultBackground = background == null ? null : background.getConstantState();

            webView = (WebView) itemView.findViewById(R.id.webView_options);
        }
    }
}
