/*
 * Lists Summative items in a RecyclerView, each row giving the summative's name and a tick image
 * shown only where its id equals the preselected summative's id, ignoring case. A holder caches
 * each inflated row's container, text and tick views. onBindViewHolder fills them and sets a click
 * handler that passes that row's summative to the OnChoiceSelectListener supplied at construction.
 * The Context argument goes unused.
 */
package com.lanvelor.Home.exam.summativepicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.api3.Summative;

import java.util.ArrayList;

public class ChoiceSelectAdapter  extends RecyclerView.Adapter<ChoiceSelectAdapter.ChoiceSelectViewHolder> {

    ArrayList<Summative> summatives;
    /**
     * Null means no row is ticked.
     */
    Summative selectedItem;
    OnChoiceSelectListener listener;

    public ChoiceSelectAdapter(Context context, Summative selectedItem, ArrayList<Summative> summatives, OnChoiceSelectListener listener){
        this.selectedItem = selectedItem;
        this.summatives = summatives;
        this.listener = listener;
    }


    @Override
    public ChoiceSelectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_select_dialog, parent, false);
        ChoiceSelectViewHolder vh = new ChoiceSelectViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ChoiceSelectViewHolder holder, final int position) {

        // A null name displays as "null" because of the string concatenation.
        holder.textView.setText(""+summatives.get(position).getSummativeName());
        // Hidden before the id check so a recycled holder never keeps a tick from the row it
        // showed before.
        holder.tickView.setVisibility(View.INVISIBLE);
        if(this.selectedItem!=null) {
            if (this.selectedItem.getSummativeId().equalsIgnoreCase(summatives.get(position).getSummativeId())) {
                holder.tickView.setVisibility(View.VISIBLE);
            }
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Failures in the listener, including a null listener, are printed and swallowed
                // rather than crashing the click.
                try {
                    listener.onItemSelected(summatives.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return (summatives.size());
    }


    class ChoiceSelectViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;

        TextView textView;

        ImageView tickView;

        public ChoiceSelectViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.ll_text);
            textView = v.findViewById(R.id.tv_text);
            tickView = v.findViewById(R.id.imgVw_tick);
        }
    }


    public interface OnChoiceSelectListener {
        void onItemSelected(Summative summative);
    }
}
