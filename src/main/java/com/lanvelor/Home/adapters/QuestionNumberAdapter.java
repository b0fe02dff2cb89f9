/*
 * Shows one numbered circle per Question, labelled "Q.1", "Q.2" and so on from the row position,
 * with a circle background that DrawableCycler picks from the position. A tap passes the Question
 * and its zero-based position to the QuestionNumberClickListener.
 */
package com.lanvelor.Home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.content.Question;

import java.util.ArrayList;

public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberAdapter.QuestionNumberViewHolder> {

    ArrayList<Question> items = new ArrayList<>();
    QuestionNumberClickListener listener;

    public QuestionNumberAdapter(Context context, ArrayList<Question> items, QuestionNumberClickListener listener){
        this.listener = listener; this.items = items;
    }

    public interface QuestionNumberClickListener {
        /**
         * position is the zero-based adapter position of the tapped circle.
         */
        void onQuestionClick(Question item, int position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(QuestionNumberViewHolder holder, int position) {

        // DrawableCycler chooses the circle drawable from the position alone, not from the
        // Question.
        holder.numberText.setBackgroundResource(DrawableCycler.getNumberCircle(position));
        // The label is one-based: position 0 reads "Q.1".
        holder.numberText.setText("Q."+(position+1));
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener gets the zero-based position, one less than the shown number, so
                // tapping "Q.3" passes 2. Exceptions it throws are caught and printed.
                try { listener.onQuestionClick(items.get(position), position); }
                catch (Exception ex) { ex.printStackTrace(); }
            }
        });
    }

    @Override
    public QuestionNumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_question_no_circle, parent, false);
        QuestionNumberViewHolder viewHolder = new QuestionNumberViewHolder(view);
        return viewHolder;
    }

    public class QuestionNumberViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container; FontTextView numberText;

        public QuestionNumberViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_question);
            numberText = (FontTextView) itemView.findViewById(R.id.tv_questionNumber);
        }
    }
}
