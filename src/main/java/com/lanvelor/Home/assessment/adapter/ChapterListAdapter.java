/*
 * Shows a list of AssessmentItem chapters as numbered rows and passes the tapped item to a
 * ChapterClickListener. Each row's background is chosen by DrawableCycler from the row's position.
 * A row slides in only the first time its position is reached while scrolling down, which
 * lastAnimatedPosition tracks.
 */
package com.lanvelor.Home.assessment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.papers.AssessmentItem;

import java.util.ArrayList;

import androidx.core.text.HtmlCompat;

public class ChapterListAdapter extends RecyclerView.Adapter<ChapterListAdapter.ChapterViewHolder> {
    Context context;
    ChapterClickListener listener;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads that
     * list directly. After the caller changes the list, the adapter must be notified so that
     * getItemCount and the rows agree.
     */
    ArrayList<AssessmentItem> chapters = new ArrayList<>();

    /**
     * Highest position that has already played the entry animation; -1 means no row has animated
     * yet.
     */
    int lastAnimatedPosition = -1;

    public ChapterListAdapter(Context context, ArrayList<AssessmentItem> chapters, ChapterClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.chapters = chapters;
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_bold, parent, false);
        return new ChapterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {
        // Only a position beyond the highest one animated so far plays the animation. Example:
        // binding 0, 1 and 2 animates each row; scrolling back so 1 is bound again plays nothing,
        // and 3 animates when it first appears.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }

        holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // Example: position 0 shows "1". Both texts go through HtmlCompat.fromHtml with flag 0, as the title
        // does.
        holder.numberText.setText(HtmlCompat.fromHtml((position + 1) + "", HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.nameText.setText(HtmlCompat.fromHtml(chapters.get(position).getTitle(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        // Hidden on every bind, so no row ever shows the margin view.
        holder.marginView.setVisibility(View.GONE);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown by the listener is caught and only printed, so a tap cannot
                // crash the list.
                try {
                    listener.onChapterClick(chapters.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FontTextView numberText, nameText;
        View marginView;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_view);
            numberText = itemView.findViewById(R.id.tv_no);
            nameText = itemView.findViewById(R.id.tv_name);
            marginView = itemView.findViewById(R.id.view_margin);
        }
    }

    /**
     * Receives the AssessmentItem of the row that was tapped.
     */
    public interface ChapterClickListener {
        void onChapterClick(AssessmentItem assessmentItem);
    }
}
