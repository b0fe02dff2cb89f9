/*
 * Shows each ValueHolder in a read-only numbered list, with "1) ", "2) " and so on beside the
 * holder's value as text. The rows have no click handling.
 */
package com.lanvelor.Home.assessment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.papers.ValueHolder;

import java.util.ArrayList;

public class ExpertAdviceAdapter extends RecyclerView.Adapter<ExpertAdviceAdapter.ExpertAdviceViewHolder> {
    /**
     * Kept as passed in; its size is the row count.
     */
    ArrayList<ValueHolder> adviceList;

    public ExpertAdviceAdapter(Context context, ArrayList<ValueHolder> adviceList) {
        this.adviceList = adviceList;
    }

    @Override
    public ExpertAdviceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_expert_advice, parent, false);
        return new ExpertAdviceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return adviceList.size();
    }

    @Override
    public void onBindViewHolder(ExpertAdviceViewHolder holder, int position) {
        // Numbers start at 1, so position 0 shows "1) ".
        holder.numberText.setText((position + 1) + ") ");
        // Appending "" turns the value into a string, so a null value is shown as "null".
        holder.commentText.setText(adviceList.get(position).getValue() + "");
    }

    class ExpertAdviceViewHolder extends RecyclerView.ViewHolder {
        FontTextView numberText, commentText;

        public ExpertAdviceViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.tv_no);
            commentText = itemView.findViewById(R.id.tv_expertComment);
        }
    }
}
