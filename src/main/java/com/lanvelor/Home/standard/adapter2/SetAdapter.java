/*
 * Lists question sets with the same bold row layout, cycling backgrounds and first-appearance
 * slide-up animation as the chapter list. Labels come only from the row position, not from the
 * set's data. A tap gives the listener the set and its 1-based number.
 */
package com.lanvelor.Home.standard.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.chapter.QuestionSet;

import java.util.ArrayList;

public class SetAdapter extends RecyclerView.Adapter<SetAdapter.SetViewHolder> {
    Context context;
    ArrayList<QuestionSet> sets = new ArrayList<>();
    SetClickListener listener;

    public interface SetClickListener{
        void onSetClick(QuestionSet set, int position);
    }

    /**
     * Highest position animated so far. It starts at -1 so the first row animates; rows reached
     * again do not animate.
     */
    int lastPosition = -1;

    public SetAdapter(Context context, ArrayList<QuestionSet> sets, SetClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.sets = sets;
    }




    @Override
    public int getItemCount() {
        return sets.size();
    }

    @Override
    public void onBindViewHolder(SetViewHolder holder, int position) {

        if(position > lastPosition){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastPosition = position;
        }

        holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // For position 2 the number reads "3" and the name reads the set string followed by " 3".
        holder.numberText.setText(HtmlCompat.fromHtml(""+(position+1), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.nameText.setText(HtmlCompat.fromHtml(context.getString(R.string.set)+" "+(position + 1), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.marginView.setVisibility(View.GONE);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The listener gets position + 1, the same number shown on the row.
                    listener.onSetClick(sets.get(position),position+1);
                }catch (Exception e){e.printStackTrace();}
            }
        });

    }

    @Override
    public SetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflater_chapter_type_bold, parent, false);
        SetViewHolder viewHolder = new SetViewHolder(view);
        return viewHolder;
    }

    class SetViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FontTextView numberText;
        FontTextView nameText;
        View marginView;

        public SetViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.ll_view);
            numberText = itemView.findViewById(R.id.tv_no);
            nameText = itemView.findViewById(R.id.tv_name);
            marginView = itemView.findViewById(R.id.view_margin);
        }
    }
}
