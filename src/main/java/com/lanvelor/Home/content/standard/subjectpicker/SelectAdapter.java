/*
 * Binds a list of StandardSubject entries to rows that show each subject name and a tick icon. The
 * tick is visible only on the row whose subject id matches the preselected subject, ignoring case.
 * Tapping a row passes that subject to the ItemClickListener given at construction.
 */
package com.lanvelor.Home.content.standard.subjectpicker;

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

public class SelectAdapter extends RecyclerView.Adapter<SelectAdapter.ItemHolder> {

ArrayList<StandardSubject> items;
ItemClickListener listener;
StandardSubject selected;

public SelectAdapter(Context context, StandardSubject selected, ArrayList<StandardSubject> items, ItemClickListener listener) {
this.selected = selected;
this.items = items;
this.listener = listener;
}

@Override
public int getItemCount() {
return items.size();
}

@Override
public void onBindViewHolder(ItemHolder holder, final int position) {
holder.titleText.setText("" + items.get(position).getSubjectName());
// Recycled holders may keep a visible tick from an earlier row, so the tick is hidden before each
// match test.
holder.tickIcon.setVisibility(View.INVISIBLE);
// A null preselection leaves every row unticked. The id comparison ignores case, so "s1" matches
// "S1".
if (selected != null && selected.getSubjectId().equalsIgnoreCase(items.get(position).getSubjectId())) {
holder.tickIcon.setVisibility(View.VISIBLE);
}
holder.container.setOnClickListener(new View.OnClickListener() {
@Override
public void onClick(View view) {
try {
// The captured bind-time position picks the subject. Listener exceptions are printed and go no
// further.
listener.onItemClick(items.get(position));
} catch (Exception e) {
e.printStackTrace();
}
}
});
}

@Override
public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
// The row is not attached here because RecyclerView adds it to the parent itself.
View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_select_dialog, parent, false);
return new ItemHolder(view);
}

class ItemHolder extends RecyclerView.ViewHolder {
LinearLayout container;
TextView titleText;
ImageView tickIcon;

public ItemHolder(View itemView) {
super(itemView);
container = itemView.findViewById(R.id.ll_text);
titleText = itemView.findViewById(R.id.tv_text);
tickIcon = itemView.findViewById(R.id.imgVw_tick);
}

}

public interface ItemClickListener {
void onItemClick(StandardSubject item);
}
}
