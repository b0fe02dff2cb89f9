/*
 * Lists one row per answered question, labelled "Q." plus its 1-based number. A result of "Right"
 * shows a tick, "Wrong" a cross, and an empty result shows the NA text. Tapping a row's answer
 * layout passes that SetQuestion to the listener.
 */
package com.lanvelor.Home.standard.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.chapter.SetQuestion;

import java.util.ArrayList;

public class QuestionResultAdapter extends RecyclerView.Adapter<QuestionResultAdapter.ResultViewHolder> {

    Context context;
    ArrayList<SetQuestion> results;
    ResultClickListener listener;

    public QuestionResultAdapter(Context context, ArrayList<SetQuestion> results, ResultClickListener listener) {
        this.context = context;
        this.results = results;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    @Override
    public void onBindViewHolder(ResultViewHolder holder, final int position) {
        // Position 0 shows "Q.1".
        holder.questionNumberText.setText("Q." + (position + 1));
        // Icon and text are reset before the checks, so a recycled row keeps no earlier mark.
        holder.resultIcon.setVisibility(View.INVISIBLE);
        holder.resultText.setText("");

        // Results are compared ignoring case; a value other than Right, Wrong or empty leaves the
        // icon hidden and the text blank.
        if (results.get(position).getResult().equalsIgnoreCase("Right")) {
            holder.resultIcon.setVisibility(View.VISIBLE);
            holder.resultIcon.setImageResource(R.drawable.tick_mark);
        }

        if (results.get(position).getResult().equalsIgnoreCase("Wrong")) {
            holder.resultIcon.setVisibility(View.VISIBLE);
            holder.resultIcon.setImageResource(R.drawable.cross_mark);
        }

        if (results.get(position).getResult().equalsIgnoreCase("")) {
            holder.resultIcon.setVisibility(View.INVISIBLE);
            holder.resultText.setText("" + context.getString(R.string.NA));
        }

        holder.answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Exceptions from the listener, including a missing listener, are logged and
                    // swallowed.
                    listener.onResultClick(results.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public ResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflater_question_result, parent, false);
        ResultViewHolder viewHolder = new ResultViewHolder(view);
        return viewHolder;

    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        LinearLayout answerLayout;
        FontTextView questionNumberText;
        FontTextView resultText;
        ImageView resultIcon;

        public ResultViewHolder(View itemView) {
            super(itemView);
            answerLayout = itemView.findViewById(R.id.ll_answer);
            questionNumberText = itemView.findViewById(R.id.tv_questionNumber);
            resultText = itemView.findViewById(R.id.tv_result);
            resultIcon = itemView.findViewById(R.id.imgVw_isCorrect);
        }
    }

    public interface ResultClickListener {
        void onResultClick(SetQuestion result);
    }
}
