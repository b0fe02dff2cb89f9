/*
 * Lists a quiz's questions as rows numbered "Q.1", "Q.2" and so on. Each row shows a tick for a
 * "Right" result, a cross for "Wrong", or the NA string when the result is empty. Tapping a row's
 * answer layout passes that Question to the listener.
 */
package com.lanvelor.Home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.api2.Question;

import java.util.ArrayList;

public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ResultViewHolder> {

    Context context;
    ArrayList<Question> results;
    OnResultClickListener listener;

    public ResultAdapter(Context context, ArrayList<Question> results, OnResultClickListener listener) {
        this.context = context;
        this.results = results;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ResultAdapter.ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_question_result, parent, false);
        return new ResultViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    public interface OnResultClickListener {
        void onResultClick(Question question);
    }

    @Override
    public void onBindViewHolder(@NonNull ResultAdapter.ResultViewHolder holder, final int position) {
        // Rows are numbered from 1, so position 0 shows "Q.1".
        holder.questionNumberText.setText("Q." + (position + 1));
        // The image and text are reset before the checks because rows are recycled. A result other
        // than Right, Wrong or empty therefore leaves the image hidden and the text blank.
        holder.resultImage.setVisibility(View.INVISIBLE);
        holder.resultText.setText("");
        // All three comparisons ignore case, so "right" also shows the tick.
        if (results.get(position).getResult().equalsIgnoreCase("Right")) {
            holder.resultImage.setVisibility(View.VISIBLE);
            holder.resultImage.setImageResource(R.drawable.tick_mark);
        }
        if (results.get(position).getResult().equalsIgnoreCase("Wrong")) {
            holder.resultImage.setVisibility(View.VISIBLE);
            holder.resultImage.setImageResource(R.drawable.cross_mark);
        }
        // An empty result counts as unanswered: no image, and the NA string instead.
        if (results.get(position).getResult().equalsIgnoreCase("")) {
            holder.resultImage.setVisibility(View.INVISIBLE);
            holder.resultText.setText("" + context.getString(R.string.NA));
        }
        holder.answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exceptions from the listener are caught and printed.
                try {
                    listener.onResultClick(results.get(position));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    public class ResultViewHolder extends RecyclerView.ViewHolder {
        ImageView resultImage;
        FontTextView resultText, questionNumberText;
        LinearLayout answerLayout;

        public ResultViewHolder(View itemView) {
            super(itemView);

            answerLayout = (LinearLayout) itemView.findViewById(R.id.ll_answer);
            questionNumberText = (FontTextView) itemView.findViewById(R.id.tv_questionNumber);
            resultText = (FontTextView) itemView.findViewById(R.id.tv_result);
            resultImage = (ImageView) itemView.findViewById(R.id.imgVw_isCorrect);
        }
    }
}
