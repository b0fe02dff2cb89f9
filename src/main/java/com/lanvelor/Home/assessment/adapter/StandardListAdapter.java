/*
 * Lists SubjectItem books as buttons and passes the tapped item to a StandardClickListener. Each
 * title is the R.string.chhaya_beng text, then "MCQ", the subject name and its standard code.
 * Backgrounds come from DrawableCycler by position. Every bind slides the row in, from the right
 * on even positions and from the left on odd ones.
 */
package com.lanvelor.Home.assessment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.DrawableCycler;
import com.lanvelor.papers.SubjectItem;

import java.util.ArrayList;

import androidx.core.text.HtmlCompat;

public class StandardListAdapter extends RecyclerView.Adapter<StandardListAdapter.StandardViewHolder> {
    Context context;
    StandardClickListener listener;
    ArrayList<SubjectItem> items = new ArrayList<>();
    /**
     * Loaded once and shared by all rows; each bind restarts the same Animation object on that
     * row.
     */
    Animation fromRightAnim, fromLeftAnim;

    public StandardListAdapter(Context context, String sClass, ArrayList<SubjectItem> items, StandardClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;

        fromLeftAnim = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        fromRightAnim = AnimationUtils.loadAnimation(this.context, R.anim.enter_from_right);
        // The duration is set to one second here, whatever the animation resources specify.
        fromLeftAnim.setDuration(1000);
        fromRightAnim.setDuration(1000);
    }


    @Override
    public StandardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_standard_bold, parent, false);
        return new StandardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(StandardViewHolder holder, int position) {
        holder.container.setBackgroundResource(DrawableCycler.getSubjectButton(position));

        //Setting animation
        if (position % 2 == 0) {
            holder.itemView.startAnimation(fromRightAnim);
        } else {
            holder.itemView.startAnimation(fromLeftAnim);
        }

        // Example: subject "Physics" with code "XI" gives the chhaya_beng text followed by " MCQ
        // Physics (XI)", parsed as HTML.
        holder.titleText.setText(HtmlCompat.fromHtml(context.getString(R.string.chhaya_beng) + " MCQ " + items.get(position).getSubjectName() + " (" + items.get(position).getStandardCode() + ")", HtmlCompat.FROM_HTML_MODE_LEGACY));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener exceptions are caught and printed.
                try {
                    listener.onItemClick(items.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    class StandardViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FontTextView titleText;

        public StandardViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_view);
            titleText = itemView.findViewById(R.id.tv_name);
        }
    }

    public interface StandardClickListener {
        void onItemClick(SubjectItem item);
    }
}
