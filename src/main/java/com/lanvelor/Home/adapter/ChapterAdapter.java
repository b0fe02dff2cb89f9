/*
 * Shows a list of chapters as tappable rows. Each row renders the chapter's number and name as
 * HTML text and gets a background chosen by its position. A row plays a slide-up animation the
 * first time its position is bound. Tapping a row hands that position's Chapter to the listener
 * given by the caller.
 */
package com.lanvelor.Home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.text.HtmlCompat;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.api2.Chapter;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    Context context;
    OnChapterClickListener listener;
    /**
     * The constructor replaces this empty list with the caller's list, so getItemCount and binding
     * both read the caller's list directly.
     */
    ArrayList<Chapter> chapters = new ArrayList<>();
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate on its first bind.
     * The value only grows, so once rows 0 to 7 have shown, rebinding row 3 while scrolling back
     * up skips the animation.
     */
    int lastAnimatedPosition = -1;

    public ChapterAdapter(Context context, ArrayList<Chapter> chapters, OnChapterClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.chapters = chapters;
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_bold, parent, false);
        return new ChapterViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public interface OnChapterClickListener {
        void onChapterClick(Chapter chapter);
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, final int position) {
        // Animate only rows that have not been shown yet
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
        // The background drawable comes from DrawableCycler, keyed by the row position.
        holder.layout.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // Chapter number and name are passed through HtmlCompat.fromHtml with flag 0 before display.
        holder.numberText.setText(HtmlCompat.fromHtml(chapters.get(position).getChapterNumber(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.nameText.setText(HtmlCompat.fromHtml(chapters.get(position).getChapterName(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The margin view is hidden on every chapter row.
        holder.marginView.setVisibility(View.GONE);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anything thrown by the listener call, including a call on a null listener, is
                // caught and printed, so the tap does not propagate the exception.
                try {
                    // Uses the position captured at bind time to pick the chapter.
                    listener.onChapterClick(chapters.get(position));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        FontTextView numberText, nameText;
        View marginView;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.ll_view);
            numberText = (FontTextView) itemView.findViewById(R.id.tv_no);
            nameText = (FontTextView) itemView.findViewById(R.id.tv_name);
            marginView = (View) itemView.findViewById(R.id.view_margin);
        }
    }
}
