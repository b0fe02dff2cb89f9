/*
 * Binds a list of answer papers to numbered two-line rows whose second line is the same title on
 * every row, and reports the tapped paper to a listener. Each row slides up the first time its
 * position is bound going down the list.
 */
package com.lanvelor.Home.viewer.chapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.api3.AnswerPaper;
import androidx.core.text.HtmlCompat;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterHolder> {

    Context context;
    ChapterAdapter.OnChapterClickListener listener;
    ArrayList<AnswerPaper> chapters = new ArrayList<>();

    String title= "";
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate.
     */
    int selectedPosition = -1;

    public ChapterAdapter(Context context, String title, ArrayList<AnswerPaper> chapters, ChapterAdapter.OnChapterClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.chapters = chapters;
        this.title = title;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterHolder holder, final int position) {
        // Only a position beyond every earlier one animates, so scrolling back up does not replay
        // the slide. Example: once positions 0 to 7 have shown, rebinding 5 skips the animation
        // while binding 8 plays it and raises this value to 8.
        if(position > selectedPosition){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            selectedPosition = position;
        }
        // The background depends on the position alone, so a recycled holder always gets the
        // drawable for its new row.
        holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // Shown numbers are one-based: position 0 displays 1.
        holder.numberText.setText(HtmlCompat.fromHtml((position+1)+"",HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.titleText.setText(HtmlCompat.fromHtml(chapters.get(position).getName(),HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.descriptionText.setText(HtmlCompat.fromHtml(title,HtmlCompat.FROM_HTML_MODE_LEGACY));

        // The handler keeps the position bound here; an exception thrown by the listener is
        // printed and not passed on.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    listener.onChapterClick(chapters.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @NonNull
    @Override
    public ChapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_two_line, parent, false);
        return new ChapterHolder(view);
    }

    class ChapterHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FontTextView numberText,titleText,descriptionText;
        public ChapterHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll_view);
            numberText = view.findViewById(R.id.tv_no);
            titleText = view.findViewById(R.id.tv_title);
            descriptionText = view.findViewById(R.id.tv_description);
        }
    }

    /**
     * Receives the paper of the tapped row.
     */
    public interface OnChapterClickListener {
        public void onChapterClick(AnswerPaper answerPaper);
    }

}
