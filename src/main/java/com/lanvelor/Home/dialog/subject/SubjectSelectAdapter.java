/*
 * Binds a list of ModuleStandard entries to rows with a title and a tick image, using the
 * inflater_select_dialog layout. The tick shows on the row whose standard id equals the current
 * selection's id, ignoring case. A tap hands that row's item to the ItemSelectListener passed in
 * the constructor. SelectSubjectDialog builds one per showItems call.
 */
package com.lanvelor.Home.dialog.subject;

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
import com.lanvelor.api.subject.ModuleStandard;

import java.util.ArrayList;

public class SubjectSelectAdapter extends RecyclerView.Adapter<SubjectSelectAdapter.ViewHolder> {

    /**
     * A null selection leaves every tick hidden.
     */
    ModuleStandard selectedItem;
    /**
     * Accessed by position on each bind and click.
     */
    ArrayList<ModuleStandard> items;
    ItemSelectListener listener;

    public interface ItemSelectListener {
        void onItemSelected(ModuleStandard moduleSubject);
    }

    public SubjectSelectAdapter(Context context, ModuleStandard currentSelection, ArrayList<ModuleStandard> subjects, ItemSelectListener listener) {
        this.selectedItem = currentSelection;
        this.items = subjects;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titleView.setText("" + items.get(position).getStandardName());
        // Cleared before the check, since recycled holders carry over the previous row's tick.
        holder.tickView.setVisibility(View.INVISIBLE);
        if (selectedItem != null && selectedItem.getStandardId().equalsIgnoreCase(items.get(position).getStandardId())) {
            holder.tickView.setVisibility(View.VISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Reads the item at the position captured when the row was bound; exceptions
                    // from the listener are printed and swallowed.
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
