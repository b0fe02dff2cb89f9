/*
 * Lists test sets as tappable rows labelled "1" with the set string plus "1", then "2", and so on.
 * The rows reuse the chapter row layout, the position-based background and the first-time slide-up
 * animation. Tapping a row passes that TestSet and its 1-based number to the listener.
 */
package com.lanvelor.Home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.text.HtmlCompat;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.api2.TestSet;

import java.util.ArrayList;

public class SetAdapter extends RecyclerView.Adapter<SetAdapter.SetViewHolder> {

    Context context;
    OnSetClickListener listener;
    /**
     * The constructor replaces this list with the caller's list, which is then read directly.
     */
    ArrayList<TestSet> sets = new ArrayList<>();
    /**
     * Only grows, so a row animates only the first time its position is reached; -1 lets position
     * 0 animate.
     */
    int lastAnimatedPosition = -1;

    public SetAdapter(Context context, ArrayList<TestSet> sets, OnSetClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.sets = sets;
    }

    @NonNull
    @Override
    public SetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_bold, parent, false);
        return new SetViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return sets.size();
    }

    public interface OnSetClickListener {
        /**
         * setNumber is the 1-based row number, position + 1.
         */
        void onSetClick(TestSet testSet, int setNumber);
    }

    @Override
    public void onBindViewHolder(SetViewHolder holder, final int position) {
        // Animate only rows that have not been shown yet
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
        // The background drawable is chosen by DrawableCycler from the row position.
        holder.layout.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // Both labels come from the position, not from the TestSet. Position 2 shows "3" and the
        // set string followed by " 3".
        holder.numberText.setText(HtmlCompat.fromHtml("" + (position + 1), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.nameText.setText(HtmlCompat.fromHtml(context.getString(R.string.set) + " " + (position + 1), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.marginView.setVisibility(View.GONE);
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Exceptions from the listener are caught and printed; the set number matches
                    // the label shown.
                    listener.onSetClick(sets.get(position),position+1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    class SetViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        FontTextView numberText, nameText;
        View marginView;

        public SetViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.ll_view);
            numberText = (FontTextView) itemView.findViewById(R.id.tv_no);
            nameText = (FontTextView) itemView.findViewById(R.id.tv_name);
            marginView = (View) itemView.findViewById(R.id.view_margin);
        }
    }
}
