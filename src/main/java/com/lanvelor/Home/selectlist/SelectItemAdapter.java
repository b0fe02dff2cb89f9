/*
 * Lists ChapterItem entries by name and ticks the row whose chapter id matches the selected
 * option. A tapped entry goes to an OnItemSelectedListener. SelectDialog installs this class as
 * its list adapter.
 */
package com.lanvelor.Home.selectlist;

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
import com.lanvelor.api.content.chapters.ChapterItem;

import java.util.ArrayList;

public class SelectItemAdapter extends RecyclerView.Adapter<SelectItemAdapter.ItemViewHolder> {

    /**
     * The chapter shown as current; when it is null, every row stays unticked.
     */
    ChapterItem selectedOption;
    ArrayList<ChapterItem> items;
    OnItemSelectedListener listener;


    public SelectItemAdapter(Context context, ChapterItem selectedOption, ArrayList<ChapterItem> items, OnItemSelectedListener listener){
        this.selectedOption = selectedOption;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        holder.textView.setText(""+items.get(position).getName());
        // The tick is reset before the match test because rows are recycled; skipping the reset
        // would leave a stale tick on a reused row.
        holder.tickView.setVisibility(View.INVISIBLE);
        // The match ignores case, so chapter id "x1" matches "X1", and every item sharing the id
        // gets a tick.
        if(selectedOption!=null&&selectedOption.getChapterId().equalsIgnoreCase(items.get(position).getChapterId()))
            holder.tickView.setVisibility(View.VISIBLE);

        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The entry is read at the position captured during binding; any exception
                    // from the listener is printed and not rethrown.
                    listener.onItemSelected(items.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_select_dialog,parent,false);
        return new ItemViewHolder(view);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout layout;
        TextView textView;
        ImageView tickView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.ll_text);
            textView = itemView.findViewById(R.id.tv_text);
            tickView = itemView.findViewById(R.id.imgVw_tick);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(ChapterItem item);
    }
}
