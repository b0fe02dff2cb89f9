/*
 * Binds a list of Summative items to rows that show each name, and places a tick on the row whose
 * id matches the selected item. A tap on a row is forwarded to an ItemListener, which SelectDialog
 * supplies.
 */
package com.lanvelor.Home.select;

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

public class SelectAdapter  extends RecyclerView.Adapter<SelectAdapter.ViewHolder> {
    Summative selected;
    ArrayList<Summative> items;
    ItemListener listener;
    public SelectAdapter(Context context, Summative selectedItem, ArrayList<Summative> itemList,ItemListener
            listener){
        this.selected=selectedItem;
        this.items=itemList;
        this.listener=listener;
    }
    @Override
    public int getItemCount() {
        return items.size();
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position){
        holder.textView.setText(""+items.get(position).getSummativeName());
        // Holders are recycled, so the tick is cleared first; otherwise a reused row would keep
        // the tick from the item it showed before.
        holder.tickView.setVisibility(View.INVISIBLE);
        // Ids are compared ignoring case, so "s1" matches "S1". A null selection means no row gets
        // a tick.
        if(selected!=null&&selected.getSummativeId().equalsIgnoreCase(items.get(position).getSummativeId())){
            holder.tickView.setVisibility(View.VISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception thrown by the listener is caught and printed, so a failing
                // callback does not crash the tap handler.
                try {
                  // The position is the one captured when the row was bound, not read at click
                  // time.
                  listener.onItemClick(items.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public SelectAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_select_dialog,parent,false);
        return new ViewHolder(view);
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        TextView textView;
        ImageView tickView;
        public ViewHolder(View view) {
            super(view);
            container=(LinearLayout)view.findViewById(R.id.ll_text);
            textView=(TextView)view.findViewById(R.id.tv_text);
            tickView=(ImageView)view.findViewById(R.id.imgVw_tick);
        }
    }
    public interface ItemListener{
        void onItemClick(Summative item);
    }
}
