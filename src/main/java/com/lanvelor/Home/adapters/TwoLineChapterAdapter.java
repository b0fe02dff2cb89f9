/*
 * Lists OnlineTest items as tappable two-line rows, each showing its one-based number, test title
 * and description, all passed through HtmlCompat. Rows get a position-based background from
 * DrawableCycler and slide in the first time a higher position is bound. A tap gives the
 * TwoLineClickListener the OnlineTest and the same one-based number shown on the row.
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
import com.lanvelor.content.OnlineTest;

import java.util.ArrayList;

import androidx.core.text.HtmlCompat;

public class TwoLineChapterAdapter extends RecyclerView.Adapter<TwoLineChapterAdapter.TwoLineViewHolder> {

    ArrayList<OnlineTest> items = new ArrayList<>();
    Context context; TwoLineClickListener listener;
    /**
     * Highest position animated so far; -1 lets position 0 animate on its first bind.
     */
    int lastAnimatedPosition = -1;
    
    public TwoLineChapterAdapter(Context context, ArrayList<OnlineTest> items, TwoLineClickListener listener){
        this.context = context; this.listener = listener; this.items = items;
    }

    public interface TwoLineClickListener {
        /**
         * number is the one-based row number, position plus one.
         */
        void onItemClick(OnlineTest item, int number);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(TwoLineViewHolder holder, int position) {

        // Only positions beyond all earlier ones animate, so after binding 0 to 4 a rebind of 2
        // shows no animation.
        if (position > lastAnimatedPosition) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.up_from_bottom);
            holder.itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }

        holder.container.setBackgroundResource(DrawableCycler.getChapterBackground(position));
        // The number comes from the position: position 0 shows 1.
        holder.numberText.setText (HtmlCompat.fromHtml((""+(position+1)), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.titleText.setText (HtmlCompat.fromHtml(items.get(position).getTestTitle(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.descriptionText.setText (HtmlCompat.fromHtml(items.get(position).getDescription(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // The spacer view is hidden on every bind.
        holder.marginView.setVisibility (View.GONE);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives position + 1, matching the displayed number, so the third
                // row passes 3. Exceptions it throws are caught and printed.
                try { listener.onItemClick(items.get(position), (position+1)); }
                catch (Exception ex) { ex.printStackTrace(); }
            }
        });
    }

    @Override
    public TwoLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_chapter_type_two_line, parent, false);
        TwoLineViewHolder viewHolder = new TwoLineViewHolder(view);
        return viewHolder;
    }

    class TwoLineViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container; FontTextView numberText, titleText, descriptionText; View marginView;

        public TwoLineViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_view);
            numberText = (FontTextView) itemView.findViewById(R.id.tv_no);
            titleText = (FontTextView) itemView.findViewById(R.id.tv_title);
            descriptionText = (FontTextView) itemView.findViewById(R.id.tv_description);
            marginView = (View) itemView.findViewById(R.id.view_margin);
        }
    }
}
