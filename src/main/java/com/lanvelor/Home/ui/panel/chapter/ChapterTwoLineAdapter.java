/*
 * Shows answer papers as numbered rows, each giving its 1-based position, the paper's name and a
 * subtitle shared by every row, all rendered from HTML. The row background is picked by position
 * through DrawableCycler, the divider is hidden, and a tap hands that row's AnswerPaper to the
 * OnChapterClickListener. lastAnimatedPosition records the furthest position bound so far, so the
 * slide-up animation plays only as new rows appear.
 */
package com.lanvelor.Home.ui.panel.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.api3.AnswerPaper;

import java.util.ArrayList;

public class ChapterTwoLineAdapter extends RecyclerView.Adapter<ChapterTwoLineAdapter.ChapterViewHolder>
{
    /**
     * The empty default is replaced by the constructor's list, which is kept by reference.
     */
    ArrayList<AnswerPaper> chapters = new ArrayList<>();
    String subtitle = "";
    Context context;
    /**
     * Starts at -1 so position 0 animates on its first bind; after rows 0 to 5 have bound,
     * scrolling back to row 3 skips the animation, while row 6 plays it and moves this to 6.
     */
    int lastAnimatedPosition = -1;
    OnChapterClickListener listener;


    public ChapterTwoLineAdapter(Context context, String subtitle, ArrayList<AnswerPaper> chapters, OnChapterClickListener listener){
        this.context = context;
        this.listener = listener;
        this.chapters = chapters;
        this.subtitle = subtitle;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }


    @Override
    public void onBindViewHolder(ChapterViewHolder holder, final int position) {

        // Only animate rows the first time they scroll into view
        if(position > lastAnimatedPosition)
        {
            // A fresh Animation is loaded for each new row rather than shared between rows.
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }

        // Set on every bind because a recycled holder would otherwise keep the background of the
        // row it last showed.
        holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));

        // Row 0 shows "1", row 1 shows "2", and so on.
        holder.numberView.setText(HtmlCompat.fromHtml(""+(position+1), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.titleView.setText(HtmlCompat.fromHtml(chapters.get(position).getName(),HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.descriptionView.setText(HtmlCompat.fromHtml(subtitle,HtmlCompat.FROM_HTML_MODE_LEGACY));

        // GONE removes the divider's space as well as hiding it, on every row.
        holder.dividerView.setVisibility(View.GONE);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    listener.onChapterClick(chapters.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_two_line, parent, false);
        ChapterViewHolder vh = new ChapterViewHolder(v);
        return vh;
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        FontTextView numberView, titleView, descriptionView;
        View dividerView;



        public ChapterViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.ll_view);
            numberView = v.findViewById(R.id.tv_no);
            titleView = v.findViewById(R.id.tv_title);
            descriptionView = v.findViewById(R.id.tv_description);
            dividerView = v.findViewById(R.id.view_margin);
        }
    }


    public interface  OnChapterClickListener
    {
        void onChapterClick(AnswerPaper paper);
    }
}
