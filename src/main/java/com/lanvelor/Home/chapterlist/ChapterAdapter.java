/*
 * Binds ChapterSolution items to RecyclerView rows, numbering them from 1 and rendering each title
 * as HTML. Rows slide in the first time they appear, and taps go to an OnChapterClickListener.
 */
package com.lanvelor.Home.chapterlist;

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
import com.lanvelor.api.content.chapters.ChapterSolution;

import java.util.ArrayList;

import androidx.core.text.HtmlCompat;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {

    Context context;
    OnChapterClickListener listener;
    ArrayList<ChapterSolution> chapters = new ArrayList<>();
    /**
     * The highest position animated so far; starting at -1 lets position 0 animate.
     */
    int selectedPosition=-1;


    public ChapterAdapter(Context context, ArrayList<ChapterSolution> chapters, OnChapterClickListener listener){
        this.context = context;
        this.listener = listener;
        this.chapters = chapters;
    }


    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ChapterViewHolder holder, final int position) {

        // animate only rows that are shown for the first time
        if(position>selectedPosition){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            selectedPosition=position;
        }

        // The background is picked from the row's position through DrawableCycler, so it depends
        // on where the row sits, not on which chapter it shows.
        holder.layout.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        holder.numberView.setText(HtmlCompat.fromHtml(""+(position+1),HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The title goes through HtmlCompat, so markup in it is rendered rather than shown as
        // text.
        holder.nameView.setText(HtmlCompat.fromHtml(chapters.get(position).getTitle(),HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.marginView.setVisibility(View.GONE);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The chapter comes from the position captured at bind time; an exception
                    // thrown by the listener is printed and not rethrown.
                    listener.onChapterSelected(chapters.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @NonNull
    @Override
    public ChapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_bold,parent,false);
        return new ChapterViewHolder(view);
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder
    {
        LinearLayout layout;
        FontTextView numberView;
        FontTextView nameView;
        View marginView;

        public ChapterViewHolder(View view)
        {
            super(view);
            layout = view.findViewById(R.id.ll_view);
            numberView = view.findViewById(R.id.tv_no);
            nameView = view.findViewById(R.id.tv_name);
            marginView = view.findViewById(R.id.view_margin);
        }
    }

    public interface OnChapterClickListener {
        void onChapterSelected(ChapterSolution chapter);
    }
}
