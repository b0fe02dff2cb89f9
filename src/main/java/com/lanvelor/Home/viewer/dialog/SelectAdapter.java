/*
 * Lists Standard items as rows with a tick beside the one matching the current selection, and
 * forwards a tapped item to a listener.
 */
package com.lanvelor.Home.viewer.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.api3.Standard;

import java.util.ArrayList;

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.SelectHolder> {

    ArrayList<Standard> items = new ArrayList<>();
    /**
     * May be null, in which case no row is ticked.
     */
    Standard selected;
    OnItemSelectedListener listener;

    public SelectAdapter(Context context, Standard selected, ArrayList<Standard> items, OnItemSelectedListener listener) {
        this.selected = selected;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SelectAdapter.SelectHolder holder, int position) {

        holder.label.setText(""+items.get(position).getStandardName());
        // Holders are recycled, so the tick is hidden first so that one left over from an earlier
        // row cannot remain; it is then shown only when the standard ids match ignoring case.
        holder.tick.setVisibility(View.INVISIBLE);
        if(selected!=null && selected.getStandardId().equalsIgnoreCase(items.get(position).getStandardId())){
            holder.tick.setVisibility(View.VISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Passes the item at the position bound here; an exception from the listener
                    // is printed and not passed on.
                    listener.onItemSelected(items.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @NonNull
    @Override
    public SelectHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_select_dialog, parent, false);
        return new SelectHolder(view);
    }

    class SelectHolder extends RecyclerView.ViewHolder{

        LinearLayout container;
        TextView label;
        ImageView tick;

        public SelectHolder(View view){
            super(view);
            container = view.findViewById(R.id.ll_text);
            label = view.findViewById(R.id.tv_text);
            tick = view.findViewById(R.id.imgVw_tick);
        }

    }

    /**
     * Receives the Standard of the tapped row.
     */
    public interface OnItemSelectedListener {
        public void onItemSelected(Standard classItem);
    }

}
