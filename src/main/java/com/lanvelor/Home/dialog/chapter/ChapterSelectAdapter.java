/*
 * Binds a list of StandardSubject entries to rows inflated from inflater_select_dialog, each with
 * a title and a tick image. The row whose subject id matches the current selection, ignoring case,
 * shows the tick. Tapping a row passes that row's item to the ItemSelectListener given at
 * construction. SelectChapterDialog creates a new one for each showItems call.
 */
package com.lanvelor.Home.dialog.chapter;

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
import com.lanvelor.api.subject.StandardSubject;

import java.util.ArrayList;

public class ChapterSelectAdapter extends RecyclerView.Adapter<ChapterSelectAdapter.ViewHolder> {

    /**
     * May be null, in which case no row is ticked.
     */
    StandardSubject selectedItem;
    /**
     * Read by position on every bind and every click.
     */
    ArrayList<StandardSubject> items;
    ItemSelectListener listener;

    public interface ItemSelectListener {
        void onItemSelected(StandardSubject moduleChapter);
    }


    public ChapterSelectAdapter(Context context, StandardSubject currentSelection, ArrayList<StandardSubject> chapters, ItemSelectListener listener) {
        this.selectedItem = currentSelection;
        this.items = chapters;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titleView.setText("" + items.get(position).getSubjectName());
        // Reset first, because a recycled holder keeps the tick visibility of the row it showed
        // last.
        holder.tickView.setVisibility(View.INVISIBLE);
        if (selectedItem != null && selectedItem.getSubjectId().equalsIgnoreCase(items.get(position).getSubjectId())) {
            holder.tickView.setVisibility(View.VISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the position captured at bind time. Any exception from the listener is
                    // printed and not rethrown.
                    listener.onItemSelected(items.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_select_dialog, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView titleView;
        ImageView tickView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_text);
            titleView = itemView.findViewById(R.id.tv_text);
            tickView = itemView.findViewById(R.id.imgVw_tick);
        }
    }

}
