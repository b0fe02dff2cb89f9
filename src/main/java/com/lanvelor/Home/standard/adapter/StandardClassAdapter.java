/*
 * Binds ModuleStandard entries to bold rows showing the standard name. Each row gets a background
 * chosen by position and a slide-in animation on every bind, and clicks are forwarded to a
 * StandardClassClickListener.
 */
package com.lanvelor.Home.standard.adapter;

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
import com.lanvelor.api.subject.ModuleStandard;

import java.util.ArrayList;

public class StandardClassAdapter extends RecyclerView.Adapter<StandardClassAdapter.StandardClassViewHolder> {

    Context context;
    /**
     * The caller's list, stored without copying; the caller must notify the adapter after changing
     * it.
     */
    ArrayList<ModuleStandard> items;
    StandardClassClickListener listener;

    /**
     * Two animation objects built once in the constructor and reused for every row; each bind
     * starts one of them on that row's view.
     */
    Animation enterFromLeft, enterFromRight;

    public StandardClassAdapter(Context context, ArrayList<ModuleStandard> items, StandardClassClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;

        enterFromLeft = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        enterFromRight = AnimationUtils.loadAnimation(context, R.anim.enter_from_right);

        // Both durations are set to 1000 ms here, overriding whatever the anim resources declare.
        enterFromLeft.setDuration(1000);
        enterFromRight.setDuration(1000);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StandardClassViewHolder holder, int position) {

        holder.name.setText(items.get(position).getStandardName());

        // The background cycles by position through DrawableCycler, independent of the item.
        holder.container.setBackgroundResource(DrawableCycler.getSubjectButton(position));

        // Alternate the entry direction row by row
        if (position % 2 == 0) {
            // Even rows such as 0 and 2 slide in from the right, and odd rows such as 1 and 3 from
            // the left. Unlike ChapterAdapter, every bind animates, including rows scrolled back
            // into view.
            holder.itemView.startAnimation(enterFromRight);
        } else {
            holder.itemView.startAnimation(enterFromLeft);
        }

        // The handler uses the position captured at this bind; an exception from the lookup or the
        // listener is caught and printed.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onItemClick(items.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @NonNull
    @Override
    public StandardClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_standard_bold, parent, false);
        return new StandardClassViewHolder(v);
    }


    /**
     * Caches the container and name views of one inflated row.
     */
    public class StandardClassViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        FontTextView name;

        public StandardClassViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_view);
            name = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface StandardClassClickListener {
        void onItemClick(ModuleStandard standard);
    }
}
