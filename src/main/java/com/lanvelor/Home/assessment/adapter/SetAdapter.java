/*
 * Shows a list of EntranceItem entries in a RecyclerView, one row per item, each showing the
 * item's entrance name on a background picked by its position. Rows slide in from alternating
 * sides each time they are bound, and a tap on a row passes that row's item to the listener given
 * at construction. The adapter keeps a reference to the caller's list rather than a copy, so the
 * caller must call a notify method after changing it.
 */
package com.lanvelor.Home.assessment.adapter;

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
import com.lanvelor.papers.EntranceItem;

import java.util.ArrayList;

public class SetAdapter extends RecyclerView.Adapter<SetAdapter.ViewHolder> {
    public interface OnSetClickListener{
        void onSetClick(EntranceItem set);
    }
    Context context;
    OnSetClickListener listener;
    ArrayList<EntranceItem> items;
    /**
     * Both animations are loaded once in the constructor and shared by every row, not created on
     * each bind.
     */
    Animation enterLeftAnimation;
    Animation enterRightAnimation;

    public SetAdapter(Context context, ArrayList<EntranceItem> items, OnSetClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        this.enterLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        this.enterRightAnimation = AnimationUtils.loadAnimation(this.context, R.anim.enter_from_right);
        // Sets both durations to 1000 ms, overriding whatever the anim resources declare.
        this.enterLeftAnimation.setDuration(1000);
        this.enterRightAnimation.setDuration(1000);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.nameText.setText(items.get(position).getEntranceName());
        holder.container.setBackgroundResource(DrawableCycler.getSubjectButton(position));
        // Even positions enter from the right and odd ones from the left, so positions 0, 1, 2
        // come in from right, left, right; this runs on every bind, including when a row scrolls
        // back into view.
        if(position%2==0) holder.itemView.startAnimation(enterRightAnimation);
        else holder.itemView.startAnimation(enterLeftAnimation);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uses the position captured when the row was bound; any exception from the
                    // listener is caught and only printed, so a failing handler does not end the
                    // tap with a crash.
                    listener.onSetClick(items.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_standard_bold, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FontTextView nameText;
        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.ll_view);
            nameText = view.findViewById(R.id.tv_name);
        }
    }
}
