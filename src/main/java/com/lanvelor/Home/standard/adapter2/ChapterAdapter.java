/*
 * Lists chapters in a RecyclerView, one bold row per chapter. Each row shows the chapter number
 * and name rendered from HTML on a background picked by position. Rows slide up the first time
 * they appear, and a tap on a row hands its Chapter to the listener.
 */
package com.lanvelor.Home.standard.adapter2;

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
import com.lanvelor.chapter.Chapter;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
    Context context;
    /**
     * Holds the caller's list, not a copy, so the caller's changes show after the adapter is
     * notified.
     */
    ArrayList<Chapter> chapters = new ArrayList<>();
    ChapterClickListener listener;

    public interface ChapterClickListener{
        void onChapterClick(Chapter chapter);
    }

    /**
     * Highest position animated so far. It starts at -1 so position 0 animates. Rows animate only
     * when first reached scrolling down, never again when scrolled back.
     */
    int lastPosition = -1;

    public ChapterAdapter(Context context, ArrayList<Chapter> chapters, ChapterClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.chapters = chapters;
    }




    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {

        if(position > lastPosition){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }

        // DrawableCycler maps the position to a background, so the row colours follow list order,
        // not the chapter.
        holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // Number and name are parsed as HTML in legacy mode, so markup in the chapter data shows
        // as styled text.
        holder.numberText.setText(HtmlCompat.fromHtml(chapters.get(position).getChapterNumber(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.nameText.setText(HtmlCompat.fromHtml(chapters.get(position).getChapterName(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The margin view is always hidden in this list.
        holder.marginView.setVisibility(View.GONE);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured at bind time. Any exception from the listener,
                // including a missing listener, is logged and swallowed.
                try {
                    listener.onChapterClick(chapters.get(position));
                }catch (Exception e){e.printStackTrace();}
            }
        });

    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflater_chapter_type_bold, parent, false);
        ChapterViewHolder viewHolder = new ChapterViewHolder(view);
        return viewHolder;
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FontTextView numberText;
        FontTextView nameText;
        View marginView;

        public ChapterViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_view);
            numberText = itemView.findViewById(R.id.tv_no);
            nameText = itemView.findViewById(R.id.tv_name);
            marginView = itemView.findViewById(R.id.view_margin);
        }
    }
}
