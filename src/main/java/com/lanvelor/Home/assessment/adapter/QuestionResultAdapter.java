/*
 * Lists a test's QuestionAttempt results as rows "Q.1", "Q.2" and so on, and passes the tapped
 * attempt to a QuestionResultClickListener. Each row shows a tick, a cross or the NA text,
 * depending on its result string.
 */
package com.lanvelor.Home.assessment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.papers.QuestionAttempt;

import java.util.ArrayList;

public class QuestionResultAdapter extends RecyclerView.Adapter<QuestionResultAdapter.QuestionResultViewHolder> {
    Context context;
    QuestionResultClickListener listener;
    ArrayList<QuestionAttempt> items;

    public QuestionResultAdapter(Context context, ArrayList<QuestionAttempt> items, QuestionResultClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public QuestionResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_question_result, parent, false);
        return new QuestionResultViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(QuestionResultViewHolder holder, int position) {
        holder.numberText.setText("Q." + (position + 1));
        // The icon and text are cleared first, so a reused row starts blank. A result that matches
        // none of the three checks below leaves the row blank.
        holder.resultIcon.setVisibility(View.INVISIBLE);
        holder.resultText.setText("");

        // Results are compared case-insensitively, so "right" or "RIGHT" also shows the tick.
        if (items.get(position).getResult().equalsIgnoreCase("Right")) {
            holder.resultIcon.setVisibility(View.VISIBLE);
            holder.resultIcon.setImageResource(R.drawable.tick_mark);
        }

        if (items.get(position).getResult().equalsIgnoreCase("Wrong")) {
            holder.resultIcon.setVisibility(View.VISIBLE);
            holder.resultIcon.setImageResource(R.drawable.cross_mark);
        }

        // An empty result shows the NA string in place of an icon.
        if (items.get(position).getResult().equalsIgnoreCase("")) {
            holder.resultIcon.setVisibility(View.INVISIBLE);
            holder.resultText.setText(context.getString(R.string.NA) + "");
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from the listener are caught and printed.
                try {
                    listener.onQuestionClick(items.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Holds the row container, which takes the click, the number and result texts, and the
     * tick-or-cross icon.
     */
    public class QuestionResultViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FontTextView numberText, resultText;
        ImageView resultIcon;

        public QuestionResultViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_answer);
            numberText = itemView.findViewById(R.id.tv_questionNumber);
            resultText = itemView.findViewById(R.id.tv_result);
            resultIcon = itemView.findViewById(R.id.imgVw_isCorrect);
        }
    }

    public interface QuestionResultClickListener {
        void onQuestionClick(QuestionAttempt item);
    }
}
