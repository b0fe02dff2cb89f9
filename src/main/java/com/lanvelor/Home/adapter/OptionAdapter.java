/*
 * Shows a question's answer options as rows, each with the option's HTML in its own WebView and a
 * mark image. The mark is ans_on for the option whose id matches selectedId and ans_off otherwise.
 * Tapping a row reports that option's id to the listener, then re-marks the attached rows through
 * highlightSelected. zoomInAll, zoomOutAll and highlightSelected all walk parentView, the parent
 * captured in onCreateViewHolder. They therefore affect only rows currently attached, and they
 * need at least one view holder to have been created first.
 */
package com.lanvelor.Home.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.api2.Option;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {

    Context context;
    OnOptionSelectedListener listener;
    /**
     * Set only in onCreateViewHolder, so it stays null until the first row is created.
     */
    ViewGroup parentView;
    ArrayList<Option> options;
    /**
     * Id of the currently marked option, compared case-insensitively. highlightSelected updates
     * it, so rows bound later keep the right mark.
     */
    String selectedId="";

    public OptionAdapter(Context context, String selectedId, ArrayList<Option> options, OnOptionSelectedListener listener) {
        this.context = context;
        this.listener = listener;
        this.options = options;
        this.selectedId=selectedId;
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_question_options, parent, false);
        parentView = parent;
        return new OptionViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return options.size();
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(String optionId);
    }public void zoomInAll() {
        // Only attached children are zoomed, so rows bound afterwards start at the WebView's
        // default zoom. Each row is scrolled back to its top-left corner after the zoom step.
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
    public void onBindViewHolder(OptionViewHolder holder, final int position) {
        // Color.alpha(Color.GRAY) is 255, which as a colour int is 0x000000FF. Its alpha byte is
        // zero, so the WebView background is fully transparent.
        holder.optionWebView.setBackgroundColor(Color.alpha(Color.GRAY));
        // The option text is loaded as HTML in UTF-8, with no base URL and no history URL.
        holder.optionWebView.loadDataWithBaseURL(null, options.get(position).getOptionText(), "text/html", "utf-8", null);
        // Pinch zoom is enabled while the on-screen zoom buttons stay hidden; zoomInAll and
        // zoomOutAll offer the zoom steps instead.
        holder.optionWebView.getSettings().setBuiltInZoomControls(true);
        holder.optionWebView.getSettings().setDisplayZoomControls(false);
        holder.optionWebView.reload();
        // Only the matching row is set to ans_on; every other row is set to ans_off.
        if (options.get(position).getOptionId().equalsIgnoreCase(selectedId))
            holder.optionMark.setBackground(ContextCompat.getDrawable(context, R.drawable.ans_on));
        else
            holder.optionMark.setBackground(ContextCompat.getDrawable(context, R.drawable.ans_off));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onOptionSelected(options.get(position).getOptionId());
                    // Runs after the listener, so if the listener throws, the marks are not
                    // updated for this tap.
                    highlightSelected(position);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public void highlightSelected(int pos) {
        // Each attached child is matched to its adapter position.
        selectedId = options.get(pos).getOptionId();
        for (int count = 0; count < parentView.getChildCount(); count++) {
            View view = parentView.getChildAt(count);
            ImageView optionMarkImage = view.findViewById(R.id.imgVw_option);
            // The cast requires parentView to be the RecyclerView, because child positions are
            // looked up through it.
            if (((RecyclerView) parentView).getChildAdapterPosition(view) == pos) {
                optionMarkImage.setBackground(ContextCompat.getDrawable(context, R.drawable.ans_on));
            } else {
                optionMarkImage.setBackground(ContextCompat.getDrawable(context, R.drawable.ans_off));
            }
        }
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        ImageView optionMark;
        WebView optionWebView;

        public OptionViewHolder(View itemView) {
            super(itemView);
            optionMark = (ImageView) itemView.findViewById(R.id.imgVw_option);
            optionWebView = (WebView) itemView.findViewById(R.id.webView_options);
        }
    }

}
