/*
 * Binds a list of CareerSolution papers to RecyclerView rows that show each paper's type name
 * rendered from HTML, with a position-based background and a slide-in animation that alternates
 * with row parity. Tapping a row hands that paper to the PaperClickListener supplied at
 * construction.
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
import com.lanvelor.careerbooks.CareerSolution;
import androidx.core.text.HtmlCompat;

import java.util.ArrayList;

public class PaperAdapter extends RecyclerView.Adapter<PaperAdapter.PaperViewHolder> {
    ArrayList<CareerSolution> items;
    Context context;
    PaperClickListener listener;
    Animation enterFromLeft;
    Animation enterFromRight;

    public interface PaperClickListener {
        void onPaperClick(CareerSolution paper);
    }

    /**
     * Stores the caller's list rather than a copy, so later changes need a notify call to appear.
     * Both animations are created once, shared by all rows, and set to run for 1000 ms.
     */
    public PaperAdapter(Context context, ArrayList<CareerSolution> items, PaperClickListener listener) {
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
    public void onBindViewHolder(final PaperViewHolder holder, final int position) {
        holder.container.setBackgroundResource(DrawableCycler.getSubjectButton(position));
        // Example: position 4 is even and slides in from the right; position 5 slides in from the
        // left.
        if (position % 2 == 0) {
            holder.itemView.startAnimation(enterFromRight);
        } else {
            holder.itemView.startAnimation(enterFromLeft);
        }
        // Prefixing "" renders a null type name as the text "null" instead of passing null to
        // fromHtml.
        holder.nameView.setText(HtmlCompat.fromHtml("" + items.get(position).getTypeName(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the position fixed when the row was bound; an exception from get or
                    // from the listener is printed and swallowed.
                    listener.onPaperClick(items.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public PaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_standard_bold, parent, false);
        return new PaperViewHolder(v);
    }


    public class PaperViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FontTextView nameView;

        public PaperViewHolder(View v) {
            super(v);
            container = (LinearLayout) v.findViewById(R.id.ll_view);
            nameView = (FontTextView) v.findViewById(R.id.tv_name);
        }
    }
}
