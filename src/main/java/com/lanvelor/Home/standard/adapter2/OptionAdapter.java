/*
 * Shows a question's answer options, each rendered as HTML in a WebView with an on/off marker
 * image. selectedAnswer holds the chosen option id: binding marks the row whose id matches it. A
 * tap updates it, reports the id to the listener and restyles the rows on screen through
 * highlightOption. The zoom and highlight methods work on the attached children of optionsParent,
 * which is captured in onCreateViewHolder, so they need at least one row created first.
 */
package com.lanvelor.Home.standard.adapter2;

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
import com.lanvelor.chapter.SetQuestionOption;

import java.util.ArrayList;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
    Context context;
    ArrayList<SetQuestionOption> options;
    OptionSelectListener listener;
    /**
     * Compared ignoring case with each option id; it starts from the value passed to the
     * constructor.
     */
    String selectedAnswer = "";

    public interface OptionSelectListener {
        void onOptionSelected(String option);
    }

    public OptionAdapter(Context context, String selectedAnswer, ArrayList<SetQuestionOption> options, OptionSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.options = options;
        this.selectedAnswer = selectedAnswer;
    }

    /**
     * The RecyclerView passed to onCreateViewHolder; highlightOption and the zoom methods iterate
     * its children.
     */
    ViewGroup optionsParent;

    @Override
    public int getItemCount() {
        return options.size();
    }

    /**
     * Only rows attached now are zoomed one step and scrolled to the top; rows created later start
     * at the default zoom.
     */
    public void zoomInAll() {
        for (int i = 0; i < optionsParent.getChildCount(); i++) {
            WebView webView = optionsParent.getChildAt(i).findViewById(R.id.webView_options);
            webView.zoomIn();
            webView.scrollTo(0,0);
        }
    }

    public void zoomOutAll() {
        for (int i = 0; i < optionsParent.getChildCount(); i++) {
            WebView webView = optionsParent.getChildAt(i).findViewById(R.id.webView_options);
            webView.zoomOut();
            webView.scrollTo(0,0);
        }
    }

    @Override
    public void onBindViewHolder(OptionViewHolder holder, int position) {
        // Color.alpha returns 255 for opaque gray. As an ARGB colour, 255 has zero alpha, so the
        // WebView background is transparent.
        holder.optionWeb.setBackgroundColor(Color.alpha(Color.GRAY));
        // The option HTML is loaded with no base URL, as text/html in UTF-8.
        holder.optionWeb.loadDataWithBaseURL(null,
                options.get(position).getOptionText(), "text/html", "utf-8", null);
        holder.optionWeb.getSettings().setBuiltInZoomControls(true);
        holder.optionWeb.getSettings().setDisplayZoomControls(false);
        holder.optionWeb.reload();

        // Marks the saved answer and clears the marker on every other row, so a recycled row
        // does not keep a stale drawable.
        if(options.get(position).getOptionId().equalsIgnoreCase(selectedAnswer)){
            holder.optionImage.setBackground(ContextCompat.getDrawable(context,R.drawable.ans_on));
        } else {
            holder.optionImage.setBackground(ContextCompat.getDrawable(context,R.drawable.ans_off));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The id is stored first, so later rebinds mark this row. The listener then
                    // gets the id, and the attached rows are restyled at once without notifying
                    // the adapter.
                    selectedAnswer = options.get(position).getOptionId();
                    listener.onOptionSelected(options.get(position).getOptionId());
                    highlightOption(position);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflater_question_options, parent, false);

        optionsParent = parent;
        OptionViewHolder viewHolder = new OptionViewHolder(view);
        return viewHolder;
    }

    /**
     * Marks the row whose adapter position equals the given position and unmarks every other
     * attached row. Rows not attached are set correctly when next bound, from selectedAnswer.
     */
    public void highlightOption(int position){
        for(int i=0; i<optionsParent.getChildCount(); i++){
            View child = optionsParent.getChildAt(i);
            ImageView imageView = child.findViewById(R.id.imgVw_option);
            // The child's adapter position is compared, not its index among attached views.
            imageView.setBackground(ContextCompat.getDrawable(context,
                    position == ((RecyclerView) optionsParent).getChildAdapterPosition(child) ?
                    R.drawable.ans_on : R.drawable.ans_off));
        }
    }

    class OptionViewHolder extends RecyclerView.ViewHolder {
        ImageView optionImage;
        WebView optionWeb;

        public OptionViewHolder(View itemView) {
            super(itemView);
            optionImage = itemView.findViewById(R.id.imgVw_option);
            optionWeb = itemView.findViewById(R.id.webView_options);
        }
    }
}
