/*
 * Shows a question's options read-only after it is answered, each rendered as HTML in a WebView.
 * The correct option's row is coloured right_ans. When the result is "Wrong", the chosen option's
 * row is coloured wrong_ans. There is no click handling. Zooming works on the attached rows of the
 * parent captured in onCreateViewHolder.
 */
package com.lanvelor.Home.standard.adapter2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.chapter.SetQuestion;
import com.lanvelor.chapter.SetQuestionOption;

import java.util.ArrayList;

public class OptionReviewAdapter extends RecyclerView.Adapter<OptionReviewAdapter.ReviewViewHolder> {
    Context context;
    SetQuestion question;
    ArrayList<SetQuestionOption> options;

    public OptionReviewAdapter(Context context, SetQuestion question) {
        this.context = context;
        this.question = question;
        // The options come from the question once, at construction.
        this.options = question.getOptions();
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Set in onCreateViewHolder; the zoom methods need at least one row created.
     */
    ViewGroup parent;

    public void zoomInAll() {
        for (int i = 0; i < parent.getChildCount(); i++) {
            WebView webView = parent.getChildAt(i).findViewById(R.id.webView_options);
            webView.zoomIn();
            webView.scrollTo(0,0);
        }
    }

    public void zoomOutAll() {
        for (int i = 0; i < parent.getChildCount(); i++) {
            WebView webView = parent.getChildAt(i).findViewById(R.id.webView_options);
            webView.zoomOut();
            webView.scrollTo(0,0);
        }
    }

    @Override
    public void onBindViewHolder(ReviewViewHolder holder, int position) {
        holder.webView.setBackgroundColor(Color.alpha(Color.GRAY));
        holder.webView.loadDataWithBaseURL(null,
                options.get(position).getOptionText(), "text/html", "utf-8", null);
        holder.webView.getSettings().setBuiltInZoomControls(true);
        holder.webView.getSettings().setDisplayZoomControls(false);
        holder.webView.reload();

        // The correct option is always marked green. The background is reset to the layout's own
        // on bind, so a recycled row does not keep an earlier colour.
        holder.itemView.setBackground(holder.defaultBackground == null ? null : holder.defaultBackground.newDrawable());
        // The wrong colour is applied after the right one, so it wins on a row that matches both.
        // Example: with correct "b", selected "c" and result "Wrong", row b is green, row c red
        // and the others keep the default.
        if (options.get(position).getOptionId().equalsIgnoreCase(question.getCorrectAnswer()))
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.right_ans));

        if (question.getResult().equalsIgnoreCase("Wrong") &&
                options.get(position).getOptionId().equalsIgnoreCase(question.getSelectedAnswer())) {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.wrong_ans));
        }

    }

    @Override
    public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflater_question_options, parent, false);

        this.parent = parent;
        ReviewViewHolder viewHolder = new ReviewViewHolder(view);
        return viewHolder;
    }

    class ReviewViewHolder extends RecyclerView.ViewHolder {
        ImageView optionImage;
        WebView webView;
        Drawable.ConstantState defaultBackground;

        public ReviewViewHolder(View itemView) {
            super(itemView);
            // The inflated layout's background is saved as constant state once, so each bind can
            // build a fresh drawable from it instead of sharing one instance.
            defaultBackground = itemView.getBackground() == null ? null : itemView.getBackground().getConstantState();
            optionImage = itemView.findViewById(R.id.imgVw_option);
            webView = itemView.findViewById(R.id.webView_options);
        }
    }
}
