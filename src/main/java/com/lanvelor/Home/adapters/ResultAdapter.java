/*
 * Lists answered OnlineQuestion items as result rows. Each row has a "Q.n" label and either a
 * tick, a cross or the NA string resource, chosen from the question's result string. Each bind
 * first resets the icon and text, then checks the result, and a tap hands the question to the
 * ResultClickListener.
 */
package com.lanvelor.Home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.content.OnlineQuestion;

import java.util.ArrayList;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    ArrayList<OnlineQuestion> items;
    Context context; ResultClickListener listener;

    public ResultAdapter(Context context, ArrayList<OnlineQuestion> items, ResultClickListener listener){
        this.context = context; this.items = items; this.listener = listener;
    }

    public interface ResultClickListener {
        void onResultClick(OnlineQuestion item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, int position) {

        // The label is one-based: position 0 shows "Q.1".
        holder.numberText.setText("Q."+(position+1));
        // The icon and text are reset first, so a recycled row does not keep the mark of the
        // question it showed before.
        holder.resultIcon.setVisibility(View.INVISIBLE);
        holder.resultText.setText("");
        // Matching is case-insensitive, so "right" or "RIGHT" also shows the tick.
        if (items.get(position).getResult().equalsIgnoreCase("Right")) {
            holder.resultIcon.setVisibility(View.VISIBLE);
            holder.resultIcon.setImageResource(R.drawable.tick_mark);
        }
        if (items.get(position).getResult().equalsIgnoreCase("Wrong")) {
            holder.resultIcon.setVisibility(View.VISIBLE);
            holder.resultIcon.setImageResource(R.drawable.cross_mark);
        }
        // Only an empty result shows the NA text. A result other than "Right", "Wrong" or empty
        // leaves the row with no icon and no text.
        if (items.get(position).getResult().equalsIgnoreCase("")) {
            holder.resultIcon.setVisibility(View.INVISIBLE);
            holder.resultText.setText(""+context.getString(R.string.NA));
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions from the listener are caught and printed.
                try { listener.onResultClick(items.get(position)); }
                catch (Exception ex) { ex.printStackTrace(); }
            }
        });
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_question_result, parent, false);
        ResultViewHolder viewHolder = new ResultViewHolder(view);
        return viewHolder;
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container; FontTextView numberText, resultText; ImageView resultIcon;

        public ResultViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_answer);
            numberText = (FontTextView) itemView.findViewById(R.id.tv_questionNumber);
            resultText = (FontTextView) itemView.findViewById(R.id.tv_result);
            resultIcon = (ImageView) itemView.findViewById(R.id.imgVw_isCorrect);
        }
    }
}
