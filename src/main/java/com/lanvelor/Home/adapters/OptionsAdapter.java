/*
 * Shows a question's options as RecyclerView rows, each rendering its option text as HTML in a
 * WebView next to a selected or unselected icon. The adapter remembers the chosen option id in
 * selectedAnswer. It keeps the ViewGroup passed to onCreateViewHolder in parentGroup, and
 * zoomInAll, zoomOutAll and highlightSelected walk that group's current child views directly. A
 * tap updates selectedAnswer, reports the option id to the OptionSelectListener, and then redraws
 * every attached row's icon.
 */
package com.lanvelor.Home.adapters;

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
import com.lanvelor.content.QuestionOption;

import java.util.ArrayList;

public class OptionsAdapter extends RecyclerView.Adapter<OptionsAdapter.OptionsViewHolder> {

    Context context; ArrayList<QuestionOption> items; OptionSelectListener listener;
    /**
     * selectedAnswer is the id of the chosen option, compared case-insensitively with each option
     * id. parentGroup is set only in onCreateViewHolder.
     */
    String selectedAnswer = ""; ViewGroup parentGroup;

    public OptionsAdapter(Context context, String selectedAnswer, ArrayList<QuestionOption> items, OptionSelectListener listener){
        this.context = context; this.listener = listener; this.items = items; 
        this.selectedAnswer = selectedAnswer;
    }

    public interface OptionSelectListener { void onOptionSelected(String optionId); }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Call this only after onCreateViewHolder has run, since parentGroup is null until then. It
     * zooms each currently attached row's WebView in one step and scrolls it back to the top-left,
     * leaving rows not in the group untouched.
     */
    public void zoomInAll() {
        for (int i=0; i<parentGroup.getChildCount(); i++) {
            WebView web = parentGroup.getChildAt(i).findViewById(R.id.webView_options);
            web.zoomIn(); web.scrollTo(0, 0);
        }
    }

    public void zoomOutAll() {
        for (int i=0; i<parentGroup.getChildCount(); i++) {
            WebView web = parentGroup.getChildAt(i).findViewById(R.id.webView_options);
            web.zoomOut(); web.scrollTo(0, 0);
        }
    }

    @Override
    public void onBindViewHolder(OptionsViewHolder holder, int position) {

        // Color.alpha(Color.GRAY) is 255, and the colour int 255 (0x000000FF) has zero alpha, so
        // the WebView background is transparent.
        holder.webView.setBackgroundColor (Color.alpha(Color.GRAY));
        holder.webView.loadDataWithBaseURL(null, items.get(position).getOptionText(), "text/html", "utf-8", null);
        // Built-in pinch zoom is on, while the on-screen zoom buttons are hidden.
        holder.webView.getSettings().setBuiltInZoomControls(true);
        holder.webView.getSettings().setDisplayZoomControls(false);
        holder.webView.reload();
        // The icon is set on every bind, so a recycled row never keeps the icon it had
        // before.
        if (items.get(position).getOptionId().equalsIgnoreCase(selectedAnswer)) {
            holder.iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.ans_on));
        } else {
            holder.iconView.setBackground(ContextCompat.getDrawable(context, R.drawable.ans_off));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedAnswer is updated before the listener runs, so any later bind of a row
                // draws its icon from the new choice.
                try { selectedAnswer = items.get(position).getOptionId();
                      listener.onOptionSelected(items.get(position).getOptionId());
                      // The listener is told first and the icons are redrawn second;
                      // highlightSelected is given the child index of the tapped row.
                      highlightSelected(parentGroup.indexOfChild(holder.itemView)); }
                catch (Exception ex) { ex.printStackTrace(); }
            }
        });
    }

    @Override
    public OptionsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_question_options, parent, false);        
        OptionsViewHolder viewHolder = new OptionsViewHolder(view); parentGroup = parent;
        return viewHolder;
    }

    // Marks the option at the given child index as selected and all others as unselected
    public void highlightSelected(int position) {
        // Works on child indexes of parentGroup, not adapter positions, and touches only rows
        // currently attached.
        for (int i=0; i<parentGroup.getChildCount(); i++) {
            ImageView optionIcon = parentGroup.getChildAt(i).findViewById(R.id.imgVw_option);
            if (i == position) { optionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ans_on)); }
            else { optionIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.ans_off)); }
        }
    }

    class OptionsViewHolder extends RecyclerView.ViewHolder {

        ImageView iconView; WebView webView;
        public OptionsViewHolder(View itemView) {
            super(itemView);

            iconView = (ImageView) itemView.findViewById(R.id.imgVw_option);
            webView = (WebView) itemView.findViewById(R.id.webView_options);
        }
    }
}
