/*
 * Binds a list of Solution items to a RecyclerView of circular number labels, one per item,
 * labelled by position as Q.1, Q.2 and so on. Each row's background drawable is chosen by
 * DrawableCycler from the position. A tap on the row container passes that position's Solution to
 * the OnQuestionClickListener given at construction.
 */
package com.lanvelor.Home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.api2.Solution;

import java.util.ArrayList;

public class QuestionNumberAdapter extends RecyclerView.Adapter<QuestionNumberAdapter.NumberViewHolder>
{
    ArrayList<Solution> questions = new ArrayList<>();
    OnQuestionClickListener listener;

    public  QuestionNumberAdapter(Context context, ArrayList<Solution> questions, OnQuestionClickListener listener)
    {
        this.listener=listener;
        // The caller's list reference is stored, so getItemCount and the click handler both see
        // that list as it stands at the time they run.
        this.questions= questions;
    }

    @Override
    public int getItemCount()
    {
        return this.questions.size();
    }

    @Override
    public void onBindViewHolder(NumberViewHolder holder, final int position)
    {
        holder.numberText.setBackgroundResource(DrawableCycler.getNumberCircle(position));

        // Positions are zero-based, so position 0 shows "Q.1" and position 4 shows "Q.5".
        holder.numberText.setText("Q."+(position+1));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the lookup or the listener is printed and the tap is dropped.
                // That covers a null listener, and a position past the end of a list that has
                // shrunk since binding.
                try
                {
                    listener.onQuestionClick(questions.get(position));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public QuestionNumberAdapter.NumberViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        LayoutInflater inflater= LayoutInflater.from(parent.getContext());

        View v= inflater.inflate(R.layout.inflater_question_no_circle,parent,false);

        NumberViewHolder numberViewHolder= new NumberViewHolder(v);

        return  numberViewHolder;
    }

    class NumberViewHolder extends RecyclerView.ViewHolder{
        FontTextView numberText;
        LinearLayout container;

        public NumberViewHolder(@NonNull View itemView)
        {
            super(itemView);
            container= itemView.findViewById(R.id.ll_question);
            numberText=itemView.findViewById(R.id.tv_questionNumber);
        }
    }

    public interface OnQuestionClickListener
    {
        void onQuestionClick(Solution solution);
    }
}
