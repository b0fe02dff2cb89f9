/*
 * Binds a list of StudyMaterial entries to rows that show the subject name with its standard code.
 * Each row gets a background chosen by its position and a slide-in animation whose direction
 * alternates by row. The adapter keeps the caller's list object rather than a copy, so
 * getItemCount and each bind read that list as it is at that moment. A tap on a row's background
 * passes the item at the bound position to the BookTypeClickListener.
 */
package com.lanvelor.Home.booktype.adapter;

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
import com.lanvelor.materials.StudyMaterial;

import java.util.ArrayList;

import androidx.core.text.HtmlCompat;

public class BookTypeAdapter extends RecyclerView.Adapter<BookTypeAdapter.BookTypeViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, so the initial value only
     * exists until then.
     */
    ArrayList<StudyMaterial> items = new ArrayList<>();
    Context context;
    BookTypeClickListener listener;
    Animation enterFromRightAnimation;
    Animation enterFromLeftAnimation;

    public interface BookTypeClickListener {
        void onItemClick(StudyMaterial item);
    }

    public BookTypeAdapter(Context context, ArrayList<StudyMaterial> items, BookTypeClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        // Both animations are loaded once here and shared by every row; their duration is then
        // forced to 1000 ms, whatever the anim resources specify.
        enterFromLeftAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        enterFromRightAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_from_right);
        enterFromLeftAnimation.setDuration(1000);
        enterFromRightAnimation.setDuration(1000);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final BookTypeViewHolder holder, final int position) {
        holder.background.setBackgroundResource(DrawableCycler.getSubjectButton(position));
        // Even rows slide in from the right, odd rows from the left.
        if (position % 2 == 0)
            holder.itemView.startAnimation(enterFromRightAnimation);
        else
            holder.itemView.startAnimation(enterFromLeftAnimation);
        // The text is parsed as HTML, so a subject "Science" with standard code "4" shows as
        // "Science (4)", and any markup inside the name is rendered rather than shown literally.
        holder.nameText.setText(HtmlCompat.fromHtml(items.get(position).getSubjectName() + " (" + items.get(position).getStandardCode() + ")",
                HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was bound; any exception thrown by the
                // listener is printed instead of escaping the click handler.
                try {
                    listener.onItemClick(items.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public BookTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_standard_bold, parent, false);
        return new BookTypeViewHolder(view);
    }

    class BookTypeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout background;
        FontTextView nameText;

        public BookTypeViewHolder(View itemView) {
            super(itemView);
            background = (LinearLayout) itemView.findViewById(R.id.ll_view);
            nameText = (FontTextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
