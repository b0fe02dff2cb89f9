/*
 * Binds a list of chapter summaries to bold chapter rows, numbering each row by its position and
 * cycling its background through DrawableCycler. A tap on a row reports that row's summary to the
 * ChapterClickListener.
 */
package com.lanvelor.Home.standard.adapter2;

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
import com.lanvelor.chapter.ChapterSummary;

import java.util.ArrayList;

public class ChapterAdapter2 extends RecyclerView.Adapter<ChapterAdapter2.ChapterViewHolder>{

    Context context;
    ArrayList<ChapterSummary> chapters=new ArrayList<>();
    /**
     * Starts at -1 so that position 0 is the first row animated; it only grows, so rows scrolled
     * back into view are not animated again.
     */
    int lastAnimatedPosition=-1;
    ChapterClickListener listener;
    public interface ChapterClickListener{
        void onChapterClick(ChapterSummary chapter);
    }
    public ChapterAdapter2(Context context, ArrayList<ChapterSummary> chapters, ChapterClickListener listener){
        this.context=context;
        this.listener=listener;
        // Keeps the caller's list itself in place of the empty one from the field initializer, so
        // the caller's later changes to that list show up in the count and binding.
        this.chapters=chapters;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChapterViewHolder holder, int position) {
        // animate each row only the first time it scrolls into view
        if(position>lastAnimatedPosition){
            Animation animation= AnimationUtils.loadAnimation(context,R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition=position;
        }
        holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // The number comes from the position, not from the data, so position 0 shows "1".
        holder.numberText.setText(androidx.core.text.HtmlCompat.fromHtml(""+(position+1), androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The name text is filled from getChapterNumber, parsed as HTML so that markup in it is
        // rendered.
        holder.nameText.setText(androidx.core.text.HtmlCompat.fromHtml(chapters.get(position).getChapterNumber(), androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.marginView.setVisibility(View.GONE);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The position captured at bind time picks the summary; exceptions, such as
                    // those from a null listener, are caught and printed instead of crashing the
                    // tap.
                    listener.onChapterClick(chapters.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_bold,parent,false);
        return new ChapterViewHolder(v);
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder{
        LinearLayout container;
        FontTextView numberText;
        FontTextView nameText;
        View marginView;
        public ChapterViewHolder(View v){
            super(v);
            container=v.findViewById(R.id.ll_view);
            numberText=v.findViewById(R.id.tv_no);
            nameText=v.findViewById(R.id.tv_name);
            marginView=v.findViewById(R.id.view_margin);
        }
    }
}
