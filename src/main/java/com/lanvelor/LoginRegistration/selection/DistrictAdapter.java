/*
 * Shows a filterable list of district items in a RecyclerView and passes the tapped item to a
 * listener. The constructor fills a full list and a visible list. filter() rebuilds the visible
 * list from the full one, and binding and taps read only the visible list. The row whose id
 * matches the preselected item shows a tick.
 */
package com.lanvelor.LoginRegistration.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.R;
import com.lanvelor.api.subject.ModuleInfo;

import java.util.ArrayList;
import java.util.Locale;

public class DistrictAdapter extends
        RecyclerView.Adapter<DistrictAdapter.DistrictViewHolder> {
	
	ArrayList<ModuleInfo> allItems = new ArrayList<ModuleInfo>();
	ArrayList<ModuleInfo> filteredItems = new ArrayList<ModuleInfo>();
	/**
	 * May be null, in which case no row has a tick. Ids are compared ignoring case.
	 */
	ModuleInfo selectedItem;

	DistrictSelectListener listener;
    
	public DistrictAdapter(Context context,ModuleInfo selectedItem, ArrayList<ModuleInfo> districtList,
			DistrictSelectListener listener) {

		this.selectedItem=selectedItem;
		// filteredItems and allItems each keep their own copy of the caller's list, so filter()
		// never changes the caller's (shared) list.
		this.filteredItems.addAll(districtList);
		this.allItems.clear();
		this.allItems.addAll(filteredItems);
		
		this.listener=listener;
	}

	@Override
	public int getItemCount() {
		return filteredItems.size();
	}

	/**
	 * Keeps items whose name contains the query as a substring, ignoring case in the default
	 * locale, so "ORTH" keeps "Northgate". An empty query restores every item. charText must not
	 * be null.
	 */
	public void filter(String charText) {

		charText = charText.toLowerCase(Locale.getDefault());

		filteredItems.clear();
		if (charText.length() == 0) {
			filteredItems.addAll(allItems);
		} else {
			for (int i = 0; i < allItems.size(); i++) {

				if (allItems.get(i).getItemName()
						.toLowerCase(Locale.getDefault()).contains(charText)) {

					filteredItems.add(allItems.get(i));
				}
			}
		}

		notifyDataSetChanged();
	}


	class DistrictViewHolder extends RecyclerView.ViewHolder {

		LinearLayout container;
		TextView nameText;
		ImageView tickImage;

		public DistrictViewHolder(View itemView) {
			super(itemView);

			container = (LinearLayout) itemView.findViewById(R.id.ll_text);
			nameText = (TextView) itemView.findViewById(R.id.tv_text);
			tickImage=(ImageView) itemView.findViewById(R.id.imgVw_tick);
		}

	}

	@Override
	public void onBindViewHolder(DistrictViewHolder holder, int position) {

		holder.nameText.setText(filteredItems.get(position).getItemName()+"");
		
		// Holders are reused, so the tick is cleared before it is set. Otherwise it would linger
		// from an earlier row.
		holder.tickImage.setVisibility(View.INVISIBLE);

		if(selectedItem!=null && selectedItem.getItemId().equalsIgnoreCase(filteredItems.get(position).getItemId())){
			holder.tickImage.setVisibility(View.VISIBLE);
		}
		
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try{
					// position is captured at bind time. filter() rebinds every row, so it indexes
					// the current visible list. Exceptions from the listener are printed, not
					// thrown.
					listener.onItemSelected(filteredItems.get(position));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public DistrictViewHolder onCreateViewHolder(ViewGroup parent, int pos) {

		// attachToRoot is false because RecyclerView adds the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.inflater_select_dialog, parent, false);

		return new DistrictViewHolder(view);
	}

	public interface DistrictSelectListener{
		
		public void onItemSelected(ModuleInfo item);
	}
}
