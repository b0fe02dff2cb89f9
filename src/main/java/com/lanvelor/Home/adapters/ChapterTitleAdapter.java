/*
 * Lists Chapter items as tappable rows in the bold chapter row layout, showing each chapter's
 * number and name parsed as HTML. Backgrounds come from DrawableCycler by position, and rows slide
 * in the first time a higher position is bound. A tap passes the row's Chapter to the
 * ChapterTitleClickListener.
 */
package com.lanvelor.Home.adapters;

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
import com.lanvelor.content.Chapter;

import java.util.ArrayList;

import androidx.core.text.HtmlCompat;

public class ChapterTitleAdapter extends RecyclerView.Adapter<ChapterTitleAdapter.ChapterTitleViewHolder> {

    ArrayList<Chapter> items = new ArrayList<>();
    Context context; ChapterTitleClickListener listener;
    /**
     * Tracks the highest position that has played the slide-in animation; -1 means none yet, so
     * position 0 animates on its first bind.
     */
    int lastAnimatedPosition = -1;

    public ChapterTitleAdapter(Context context, ArrayList<Chapter> items, ChapterTitleClickListener listener){
        this.context = context; this.listener = listener; this.items = items;
    }

    public interface ChapterTitleClickListener {
        void onItemClick(Chapter item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ChapterTitleViewHolder holder, int position) {

        // A row animates only on its first bind beyond every earlier one: with positions 0 to 7
        // already bound, scrolling back to 4 does not animate again.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }

        holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // The layout's number field (tv_no) holds the chapter number and its name field (tv_name)
        // holds the chapter name. Both strings go through HtmlCompat in legacy mode, so any HTML
        // tags in them are rendered rather than shown as text.
        holder.titleText.setText (HtmlCompat.fromHtml(items.get(position).getChapterNumber(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.subtitleText.setText (HtmlCompat.fromHtml(items.get(position).getChapterName(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The spacer view is hidden on every bind, so no row shows it.
        holder.marginView.setVisibility (View.GONE);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions from the listener are caught and printed instead of crashing the
                // list.
                try { listener.onItemClick(items.get(position)); }
                catch (Exception ex) { ex.printStackTrace(); }
            }
        });
    }

    @Override
    public ChapterTitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_bold, parent, false);
        ChapterTitleViewHolder viewHolder = new ChapterTitleViewHolder(view);
        return viewHolder;
    }

    class ChapterTitleViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container; FontTextView titleText, subtitleText; View marginView;

        public ChapterTitleViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_view);
            titleText = (FontTextView) itemView.findViewById(R.id.tv_no);
            subtitleText = (FontTextView) itemView.findViewById(R.id.tv_name);
            marginView = (View) itemView.findViewById(R.id.view_margin);
        }
    }
}
