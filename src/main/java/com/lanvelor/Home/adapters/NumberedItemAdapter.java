/*
 * Lists Concept items as tappable numbered rows, where the number is the row's one-based position
 * and the title comes from the concept. Rows use the bold chapter layout and get a position-based
 * background from DrawableCycler. They slide in the first time a higher position is bound, and a
 * tap hands the Concept to the NumberedItemClickListener.
 */
package com.lanvelor.Home.adapters;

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
import com.lanvelor.content.Concept;

import java.util.ArrayList;

import androidx.core.text.HtmlCompat;

public class NumberedItemAdapter extends RecyclerView.Adapter<NumberedItemAdapter.NumberedItemViewHolder> {

    ArrayList<Concept> items = new ArrayList<>();
    Context context; NumberedItemClickListener listener;
    /**
     * Highest position animated so far, starting at -1 so that position 0 animates.
     */
    int lastAnimatedPosition = -1;

    public NumberedItemAdapter(Context context, ArrayList<Concept> items, NumberedItemClickListener listener){
        this.context = context; this.listener = listener; this.items = items;
    }

    public interface NumberedItemClickListener {
        void onItemClick(Concept item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(NumberedItemViewHolder holder, int position) {

        // The animation plays only when a position beyond all earlier ones is bound, so scrolling
        // back does not replay it.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }

        holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // The shown number comes from the position, not from the item: position 0 shows 1 and
        // position 9 shows 10. It is built as a string and passed through HtmlCompat like the
        // title.
        holder.numberText.setText (HtmlCompat.fromHtml((""+(position+1)), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.titleText.setText (HtmlCompat.fromHtml(items.get(position).getConceptTitle(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The spacer view is hidden on every bind.
        holder.marginView.setVisibility (View.GONE);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Listener exceptions are caught and printed.
                try { listener.onItemClick(items.get(position)); }
                catch (Exception ex) { ex.printStackTrace(); }
            }
        });
    }

    @Override
    public NumberedItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_bold, parent, false);
        NumberedItemViewHolder viewHolder = new NumberedItemViewHolder(view);
        return viewHolder;
    }

    class NumberedItemViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container; FontTextView numberText, titleText; View marginView;

        public NumberedItemViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_view);
            numberText = (FontTextView) itemView.findViewById(R.id.tv_no);
            titleText = (FontTextView) itemView.findViewById(R.id.tv_name);
            marginView = (View) itemView.findViewById(R.id.view_margin);
        }
    }
}
