/*
 * Lists subjects in a RecyclerView, one row per subject, showing its name and a tick image that
 * appears only on the row whose subject id matches the preselected subject, ignoring case. Each
 * row is inflated from one layout into a holder that caches its container, text and tick views.
 * Binding fills those views and attaches a click handler that hands that row's subject to the
 * OnItemSelectListener given at construction. The Context argument is not kept.
 */
package com.lanvelor.Home.exam.subjectpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.api.subject.StandardSubject;

import java.util.ArrayList;

public class ItemSelectAdapter  extends RecyclerView.Adapter<ItemSelectAdapter.ItemSelectViewHolder> {

    /**
     * Held by reference, not copied, so getItemCount and binding read the caller's list as it
     * stands at that moment.
     */
    ArrayList<StandardSubject> subjects;
    /**
     * May be null, in which case no row shows a tick.
     */
    StandardSubject selectedItem;
    OnItemSelectListener listener;

    public ItemSelectAdapter(Context context, StandardSubject selectedItem, ArrayList<StandardSubject> subjects, OnItemSelectListener listener){
        this.selectedItem = selectedItem;
        this.subjects = subjects;
        this.listener = listener;
    }


    @Override
    public ItemSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_select_dialog, parent, false);
        ItemSelectViewHolder vh = new ItemSelectViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ItemSelectViewHolder holder, final int position) {

        holder.textView.setText(""+subjects.get(position).getSubjectName());
        // Cleared first because a recycled holder may still show the tick of an earlier row;
        // INVISIBLE keeps the image's space so the text stays aligned.
        holder.tickView.setVisibility(View.INVISIBLE);
        if(this.selectedItem!=null) {
            // Ids are compared ignoring case, so a selected id "abc" ticks a row whose id is
            // "ABC".
            if (this.selectedItem.getSubjectId().equalsIgnoreCase(subjects.get(position).getSubjectId())) {
                holder.tickView.setVisibility(View.VISIBLE);
            }
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    listener.onItemSelected(subjects.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return (subjects.size());
    }


    class ItemSelectViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;

        TextView textView;

        ImageView tickView;

        public ItemSelectViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.ll_text);
            textView = v.findViewById(R.id.tv_text);
            tickView = v.findViewById(R.id.imgVw_tick);
        }
    }


    public interface OnItemSelectListener {
        void onItemSelected(StandardSubject subject);
    }
}
