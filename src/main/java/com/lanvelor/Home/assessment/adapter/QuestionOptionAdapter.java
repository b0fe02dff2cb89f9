/*
 * Shows a question's answer options as HTML rows in WebViews. Each row has an on or off icon that
 * marks whether the option's id matches selectedAnswer. A tap stores the option id, passes it to
 * OptionClickListener, and then redraws the icons of the attached rows through selectAnswer
 * without rebinding them. parentView is captured in onCreateViewHolder, and zoomInAll, zoomOutAll
 * and selectAnswer walk its attached children. Those calls therefore need at least one row to have
 * been created first.
 */
package com.lanvelor.Home.assessment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.papers.OptionItem;

import java.util.ArrayList;

public class QuestionOptionAdapter extends RecyclerView.Adapter<QuestionOptionAdapter.QuestionOptionViewHolder> {
    Context context;
    OptionClickListener listener;
    ArrayList<OptionItem> options;
    /**
     * Id of the chosen option, compared case-insensitively with each option's id during binding.
     */
    String selectedAnswer = "";
    /**
     * Set on each onCreateViewHolder call to the parent passed there. selectAnswer casts it to
     * RecyclerView.
     */
    ViewGroup parentView;

    public QuestionOptionAdapter(Context context, String selectedAnswer, ArrayList<OptionItem> options, OptionClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.options = options;
        this.selectedAnswer = selectedAnswer;
    }

    @Override
    public QuestionOptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_question_options, parent, false);
        parentView = parent;
        return new QuestionOptionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Changes only the rows currently attached to the list. Each row's WebView zooms in one step
     * and then scrolls back to its top-left corner.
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
     * Same walk as zoomInAll, but each attached WebView zooms out one step before scrolling to its
     * top-left corner.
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
    public void onBindViewHolder(QuestionOptionViewHolder holder, int position) {
        holder.optionWebView.setBackgroundColor(Color.alpha(Color.GRAY));
        // Option text is loaded as HTML with no base URL. Pinch zoom is enabled, while the
        // on-screen zoom buttons stay hidden.
        holder.optionWebView.loadDataWithBaseURL(null, options.get(position).getOptionText(), "text/html", "utf-8", null);
        holder.optionWebView.getSettings().setBuiltInZoomControls(true);
        holder.optionWebView.getSettings().setDisplayZoomControls(false);
        holder.optionWebView.reload();

        // The icon is switched on or off on every bind, so a recycled row shows only its own
        // option's mark.
        if (options.get(position).getOptionId().equalsIgnoreCase(selectedAnswer)) {
            holder.optionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ans_on));
        } else {
            holder.optionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ans_off));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The id is stored before the listener is called, so rows bound later show the
                    // new choice. selectAnswer then updates the rows already on screen.
                    selectedAnswer = options.get(position).getOptionId();
                    listener.onOptionSelected(options.get(position).getOptionId());
                    selectAnswer(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    class QuestionOptionViewHolder extends RecyclerView.ViewHolder {
        ImageView optionIcon;
        WebView optionWebView;

        public QuestionOptionViewHolder(View itemView) {
            super(itemView);

            optionIcon = itemView.findViewById(R.id.imgVw_option);
            optionWebView = itemView.findViewById(R.id.webView_options);
        }
    }

    /**
     * The parameter is an adapter position, not an option id. Example: selectAnswer(2) turns on
     * only the icon of the row showing option 2 and turns off every other attached row. Rows off
     * screen get the right icon from onBindViewHolder when they are bound.
     */
    public void selectAnswer(int selectedAnswer) {
        // Each attached child is matched by its adapter position, not by its child index.
        for (int i = 0; i < parentView.getChildCount(); i++) {
            View view = parentView.getChildAt(i);
            ImageView selectionIcon = view.findViewById(R.id.imgVw_option);
            int childPosition = ((RecyclerView) parentView).getChildAdapterPosition(view);

            selectionIcon.setBackground(ContextCompat.getDrawable(context, (childPosition == selectedAnswer) ? R.drawable.ans_on : R.drawable.ans_off));
        }
    }

    public interface OptionClickListener {
        void onOptionSelected(String optionId);
    }
}
