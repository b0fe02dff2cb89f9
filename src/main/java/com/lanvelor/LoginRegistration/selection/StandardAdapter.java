/*
 * Follows the same design as the district list adapter, but over standard entries. It keeps a full
 * copy of the supplied list and a visible list rebuilt by filter(), and puts a tick on the row
 * whose id matches the preselected standard. Rows show the name followed by the code in capitals,
 * and a tap hands the row's item to the listener.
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
import com.lanvelor.api.subject.ModuleStandard;

import java.util.ArrayList;
import java.util.Locale;

public class StandardAdapter extends
        RecyclerView.Adapter<StandardAdapter.StandardViewHolder> {
	
	ArrayList<ModuleStandard> allItems = new ArrayList<ModuleStandard>();
	ArrayList<ModuleStandard> filteredItems = new ArrayList<ModuleStandard>();
	ModuleStandard selectedItem;

	StandardSelectListener listener;
    
	public StandardAdapter(Context context,ModuleStandard selectedItem, ArrayList<ModuleStandard> standardList,
			StandardSelectListener listener) {

		this.selectedItem=selectedItem;
		// filteredItems and allItems each keep their own copy of the caller's list, so filter()
		// never changes the caller's (shared) list.
		this.filteredItems.addAll(standardList);
		this.allItems.clear();
		this.allItems.addAll(filteredItems);
		
		this.listener=listener;
	}

	@Override
	public int getItemCount() {
		return filteredItems.size();
	}

	/**
	 * Matches only against the name, lowercased in the default locale. The code shown in brackets
	 * is not searched, so typing a code finds a row only if the name contains it. An empty query
	 * restores all items.
	 */
	public void filter(String charText) {

		charText = charText.toLowerCase(Locale.getDefault());

		filteredItems.clear();
		if (charText.length() == 0) {
			filteredItems.addAll(allItems);
		} else {
			for (int i = 0; i < allItems.size(); i++) {

				if (allItems.get(i).getStandardName()
						.toLowerCase(Locale.getDefault()).contains(charText)) {

					filteredItems.add(allItems.get(i));
				}
			}
		}

		notifyDataSetChanged();
	}


	class StandardViewHolder extends RecyclerView.ViewHolder {

		LinearLayout container;
		TextView nameText;
		ImageView tickImage;

		public StandardViewHolder(View itemView) {
			super(itemView);

			container = (LinearLayout) itemView.findViewById(R.id.ll_text);
			nameText = (TextView) itemView.findViewById(R.id.tv_text);
			tickImage=(ImageView) itemView.findViewById(R.id.imgVw_tick);
		}

	}

	@Override
	public void onBindViewHolder(StandardViewHolder holder, int position) {

		// Name "Class Nine" with code "ix" shows as "Class Nine (IX)". getStandardCode() must not
		// return null.
		holder.nameText.setText(filteredItems.get(position).getStandardName() + " ("+filteredItems.get(position).getStandardCode().toUpperCase() + ")");
		
		// Reset because holders are reused across rows.
		holder.tickImage.setVisibility(View.INVISIBLE);

		if(selectedItem!=null && selectedItem.getStandardId().equalsIgnoreCase(filteredItems.get(position).getStandardId())){
			holder.tickImage.setVisibility(View.VISIBLE);
		}
		
		holder.container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try{
					// position is fixed at bind time and every filter rebinds all rows, so it
					// matches the current visible list. Listener exceptions are only printed.
					listener.onItemSelected(filteredItems.get(position));
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public StandardViewHolder onCreateViewHolder(ViewGroup parent, int pos) {

		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.inflater_select_dialog, parent, false);

		return new StandardViewHolder(view);
	}

	public interface StandardSelectListener{
		
		public void onItemSelected(ModuleStandard item);
	}
}
