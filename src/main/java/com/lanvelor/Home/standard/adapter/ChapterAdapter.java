/*
 * Binds SubjectItem entries to bold chapter rows in a RecyclerView. Each row gets a background
 * chosen by position, a name rendered as HTML, and an entry animation the first time its position
 * appears. Taps go to the ChapterClickListener given to the constructor.
 */
package com.lanvelor.Home.standard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.subjects.SubjectItem;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    Context context;
    /**
     * The constructor replaces this empty list with the caller's list itself, not a copy, so the
     * caller's later changes show once the adapter is notified.
     */
    ArrayList<SubjectItem> chapters = new ArrayList<>();
    ChapterClickListener listener;

    /**
     * Highest position animated so far; -1 means none. Example: after rows 0 to 5 have animated,
     * scrolling back to row 3 binds it without animation, while row 6 animates when it first
     * appears.
     */
    int lastAnimatedPosition = -1;

    public ChapterAdapter(Context context, ArrayList<SubjectItem> chapters, ChapterClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.chapters = chapters;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {

        // Animate only rows that have not been shown yet
        if (position > lastAnimatedPosition) {
            Animation upFromBottom = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(upFromBottom);
            lastAnimatedPosition = position;
        }

        // DrawableCycler picks the background from the position alone, so a row's look depends on
        // where it sits, not on its item.
        holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // Subject names are parsed as HTML in legacy mode, so tags in a name render as formatting.
        holder.name.setText(HtmlCompat.fromHtml(chapters.get(position).getSubjectName(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        holder.marginView.setVisibility(View.GONE);

        // The handler uses the position captured at bind time; an exception from the lookup or the
        // listener is caught and printed instead of propagating.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onChapterClick(chapters.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_bold, parent, false);
        return new ChapterViewHolder(v);
    }

    /**
     * Looks up the row's views once per inflated row so that binding does not search the layout
     * again.
     */
    class ChapterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        FontTextView number, name;
        View marginView;

        public ChapterViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_view);
            number = itemView.findViewById(R.id.tv_no);
            name = itemView.findViewById(R.id.tv_name);
            marginView = itemView.findViewById(R.id.view_margin);
        }
    }

    public interface ChapterClickListener {
        void onChapterClick(SubjectItem item);
    }
}
