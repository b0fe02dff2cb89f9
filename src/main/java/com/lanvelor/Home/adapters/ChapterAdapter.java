/*
 * Shows StandardSubject items as tappable RecyclerView rows, each labelled with a prefix string,
 * the subject name and its standard code. The rightAligned flag is fixed at construction. It picks
 * both the row layout in onCreateViewHolder and the background in onBindViewHolder, so the two
 * always come from the same variant. Rows slide in the first time a new, higher position is bound,
 * and a tap hands the row's item to the ChapterClickListener.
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
import com.lanvelor.content.StandardSubject;

import java.util.ArrayList;

import androidx.core.text.HtmlCompat;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    ArrayList<StandardSubject> chapters = new ArrayList<>();
    Context context; ChapterClickListener listener; String chapterPrefix = "";
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    int lastAnimatedPosition = -1; boolean rightAligned = false;

    public ChapterAdapter(Context context, boolean rightAligned, ArrayList<StandardSubject> chapters,
                          ChapterClickListener listener){
        this.context = context; this.rightAligned = rightAligned; this.listener = listener;
        // The prefix is read once from a string resource and reused for every row.
        this.chapters = chapters; chapterPrefix = context.getString(R.string.chhaya_beng);
    }

    /**
     * Receives the StandardSubject of the tapped row.
     */
    public interface ChapterClickListener {
        void onChapterClick(StandardSubject item);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(ChapterViewHolder holder, int position) {

        // Only positions beyond every one already animated get the slide-in, so scrolling back up
        // does not replay it: after binding 0 to 5, lastAnimatedPosition is 5 and a rebind of
        // position 3 skips the animation.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
        // DrawableCycler picks the background from the position, with a separate right-hand
        // variant to match the right-aligned layout.
        if (rightAligned) holder.container.setBackgroundResource(DrawableCycler.getChapterBackgroundRight(position));
        else holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));

        // Text is "prefix name (code)"; HtmlCompat.fromHtml is called with 0 on the whole string, name and code
        // included.
        holder.nameText.setText(HtmlCompat.fromHtml(chapterPrefix + " " + chapters.get(position).getSubjectName()
                +" ("+ chapters.get(position).getStandardCode()+")", HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.marginView.setVisibility(View.GONE);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception thrown by the listener is caught and printed, so a failing handler
                // does not crash the list.
                try { listener.onChapterClick(chapters.get(position)); }
                catch (Exception ex) { ex.printStackTrace(); }
            }
        });
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        if (rightAligned) view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_bold_right, parent, false);
        else view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_bold, parent, false);
        ChapterViewHolder viewHolder = new ChapterViewHolder(view);
        return viewHolder;
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the views this adapter changes on each bind: the clickable container, the name
         * text and the spacer view.
         */
        LinearLayout container; FontTextView nameText; View marginView;

        public ChapterViewHolder(View itemView) {
            super(itemView);

            FontTextView numberText;
            container = (LinearLayout) itemView.findViewById(R.id.ll_view);
            numberText = (FontTextView) itemView.findViewById(R.id.tv_no);
            nameText = (FontTextView) itemView.findViewById(R.id.tv_name);
            marginView = (View) itemView.findViewById(R.id.view_margin);
        }
    }
}
