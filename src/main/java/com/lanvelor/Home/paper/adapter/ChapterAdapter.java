/*
 * Adapts a list of CareerBook items into RecyclerView rows that show each book name rendered from
 * HTML, with a background chosen by position and a slide-in animation alternating by row parity. A
 * tap on a row passes that row's book to the ChapterClickListener given to the constructor.
 */
package com.lanvelor.Home.paper.adapter;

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
import com.lanvelor.careerbooks.CareerBook;
import androidx.core.text.HtmlCompat;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ChapterViewHolder> {
    ArrayList<CareerBook> items;
    Context context;
    ChapterClickListener listener;
    Animation enterFromLeft;
    Animation enterFromRight;

    public interface ChapterClickListener {
        void onChapterClick(CareerBook chapter);
    }

    /**
     * Keeps the caller's list itself, so the caller must call a notify method after changing it.
     * The two animations are loaded once and shared by every bound row, with their duration forced
     * to 1000 ms.
     */
    public ChapterAdapter(Context context, ArrayList<CareerBook> items, ChapterClickListener listener) {
        this.items = new ArrayList<>();
        this.context = context;
        this.listener = listener;
        this.items = items;
        enterFromLeft = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        enterFromRight = AnimationUtils.loadAnimation(this.context, R.anim.enter_from_right);
        enterFromLeft.setDuration(1000);
        enterFromRight.setDuration(1000);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ChapterViewHolder holder, final int position) {
        holder.container.setBackgroundResource(DrawableCycler.getSubjectButton(position));
        // Even positions slide in from the right and odd ones from the left: row 0 right, row 1
        // left, row 2 right.
        if (position % 2 == 0) {
            holder.itemView.startAnimation(enterFromRight);
        } else {
            holder.itemView.startAnimation(enterFromLeft);
        }
        holder.nameView.setText(HtmlCompat.fromHtml("" + items.get(position).getBookName(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The click reads items at the position captured at bind time; any exception, from the
        // listener or from get on a list that shrank without rebinding, is printed instead of
        // propagating.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onChapterClick(items.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_standard_bold, parent, false);
        return new ChapterViewHolder(v);
    }


    class ChapterViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FontTextView nameView;

        public ChapterViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.ll_view);
            nameView = (FontTextView) v.findViewById(R.id.tv_name);
        }
    }
}
