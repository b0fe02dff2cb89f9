/*
 * Lists module standards as rows labelled with the part of a shared subtitle before any '(' and
 * the standard's code, joined by " - " and rendered from HTML. Two slide-in animations are loaded
 * once in the constructor and reused for every bind, so a row animates each time it is bound, not
 * only when it first appears. Backgrounds are chosen by position through DrawableCycler, and a tap
 * passes the row's ModuleStandard to the OnStandardClickListener.
 */
package com.lanvelor.Home.ui.panel.chapter;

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
import com.lanvelor.api.subject.ModuleStandard;

import java.util.ArrayList;

public class StandardBoldAdapter extends RecyclerView.Adapter<StandardBoldAdapter.StandardBoldViewHolder>
{
    ArrayList<ModuleStandard> standards = new ArrayList<>();
    String subtitle = "";
    Context context;
    OnStandardClickListener listener;
    /**
     * Shared by all rows: each bind starts one of these same two Animation objects on that row's
     * view.
     */
    Animation enterLeftAnimation,enterRightAnimation;


    public StandardBoldAdapter(Context context, String subtitle, ArrayList<ModuleStandard> standards, OnStandardClickListener listener){
        this.context = context;
        this.listener = listener;
        this.standards = standards;
        this.subtitle = subtitle;

        enterLeftAnimation = AnimationUtils.loadAnimation(context,R.anim.enter_from_left);
        enterRightAnimation = AnimationUtils.loadAnimation(context,R.anim.enter_from_right);

        // Overrides the durations from the animation resources, so every row slides in over one
        // second.
        enterLeftAnimation.setDuration(1000);
        enterRightAnimation.setDuration(1000);
    }

    @Override
    public int getItemCount() {
        return standards.size();
    }


    @Override
    public void onBindViewHolder(StandardBoldViewHolder holder, final int position) {

        holder.container.setBackgroundResource(DrawableCycler.getSubjectButton(position));

        // Rows alternate the side they slide in from
        if(position%2==0) {
            // Positions 0, 2 and 4 come in from the right, and 1, 3 and 5 from the left.
            holder.itemView.startAnimation(enterRightAnimation);
        }else {
            holder.itemView.startAnimation(enterLeftAnimation);
        }

        // Subtitle text before its opening parenthesis (the whole subtitle if it has none), followed by the standard code
        int parenIndex = subtitle.indexOf('(');
        // For subtitle "Science (Class 8)" and code "S1" the text is "Science " plus " - S1",
        // keeping the space that preceded the parenthesis.
        holder.nameView.setText(HtmlCompat.fromHtml((parenIndex >= 0 ? subtitle.substring(0, parenIndex) : subtitle) + " - " + standards.get(position).getStandardCode(), HtmlCompat.FROM_HTML_MODE_LEGACY));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // Any exception from the listener, including a null listener, is printed and
                    // ignored.
                    listener.onItemClick(standards.get(position));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }


    @Override
    public StandardBoldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_standard_bold, parent, false);
        StandardBoldViewHolder vh = new StandardBoldViewHolder(v);
        return vh;
    }

    class StandardBoldViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        FontTextView nameView;



        public StandardBoldViewHolder(View v) {
            super(v);
            container = v.findViewById(R.id.ll_view);
            nameView = v.findViewById(R.id.tv_name);
        }
    }


    public interface  OnStandardClickListener
    {
        void onItemClick(ModuleStandard standard);
    }
}
