/*
 * Recycler adapter that shows each app module as a row whose look alternates by position. Even
 * rows keep the right-hand layout and slide in from the right; odd rows keep the left-hand layout
 * and slide in from the left. Both layouts get the module name parsed as HTML and button
 * backgrounds that HmButtonUtils picks from the module id, though only one layout stays visible. A
 * row tap passes its module to the caller's BookTypeClickListener. The list is held by reference,
 * so the owner edits its contents and then calls notifyDataSetChanged.
 */
package com.lanvelor.Home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.text.HtmlCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.HmButtonUtils;
import com.lanvelor.appmodules.AppModule;

import java.util.ArrayList;

public class BookTypeAdapter extends RecyclerView.Adapter<BookTypeAdapter.BookTypeViewHolder> {
    /**
     * Replaced in the constructor by the caller's list object itself, so changes the owner makes
     * to that list show up here.
     */
    ArrayList<AppModule> books = new ArrayList<>();
    Context context;
    BookTypeClickListener clickListener;
    /**
     * One Animation instance per side is shared by every row that starts it.
     */
    Animation rightAnimation, leftAnimation;

    public BookTypeAdapter(Context context, ArrayList<AppModule> list, BookTypeClickListener listener) {
        this.context = context;
        clickListener = listener;
        books = list;
        leftAnimation = AnimationUtils.loadAnimation(context, R.anim.enter_from_left);
        rightAnimation = AnimationUtils.loadAnimation(this.context, R.anim.enter_from_right);
        // Both animations run for 1000 ms, whatever duration the anim resources declare.
        leftAnimation.setDuration(1000);
        rightAnimation.setDuration(1000);
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView only reuses a holder for the same
        // position. The GONE visibility set in onBindViewHolder therefore never carries over to a
        // row of the other parity.
        return position;
    }

    @Override
    public void onBindViewHolder(BookTypeViewHolder holder, final int position) {
        holder.leftLayoutName.setText(HtmlCompat.fromHtml(books.get(position).getName(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        holder.rightLayoutName.setText(HtmlCompat.fromHtml(books.get(position).getName(), HtmlCompat.FROM_HTML_MODE_LEGACY));
        // Position 0 is even, so the first row slides in from the right and keeps its right
        // layout; position 1 slides in from the left and keeps its left layout.
        if (position % 2 == 0) {
            holder.itemView.startAnimation(rightAnimation);
        } else {
            holder.itemView.startAnimation(leftAnimation);
        }
        holder.rightLayoutLeftImage.setBackgroundResource(HmButtonUtils.getLeftButtonRes(books.get(position).getModuleId()));
        holder.rightLayoutRightImage.setBackgroundResource(HmButtonUtils.getRightButtonRes(books.get(position).getModuleId()));
        holder.leftLayoutLeftImage.setBackgroundResource(HmButtonUtils.getLeftButtonRes(books.get(position).getModuleId()));
        holder.leftLayoutRightImage.setBackgroundResource(HmButtonUtils.getRightButtonRes(books.get(position).getModuleId()));
        try {
            // The parsed number is discarded, and a non-numeric module id only produces a logged
            // stack trace.
            Integer.parseInt(books.get(position).getModuleId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (position % 2 == 0) {
            holder.leftLayout.setVisibility(View.GONE);
        } else {
            holder.rightLayout.setVisibility(View.GONE);
        }
        // The listener captures the position at bind time and looks the module up in the list only
        // when the row is tapped.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    clickListener.onBookTypeClick(books.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public BookTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflater_book_type, parent, false);

        return new BookTypeViewHolder(view);
    }

    class BookTypeViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rightLayout, leftLayout, itemLayout;
        ImageView rightLayoutLeftImage, rightLayoutRightImage, leftLayoutLeftImage, leftLayoutRightImage;
        FontTextView leftLayoutName, rightLayoutName;

        public BookTypeViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.ll_view);
            rightLayout = view.findViewById(R.id.ll_rightView);
            leftLayout = view.findViewById(R.id.ll_leftView);
            rightLayoutLeftImage = view.findViewById(R.id.imgVw_left_rightView);
            rightLayoutRightImage = view.findViewById(R.id.imgVw_right_rightView);
            leftLayoutLeftImage = view.findViewById(R.id.imgVw_left_leftView);
            leftLayoutRightImage = view.findViewById(R.id.imgVw_right_leftView);
            leftLayoutName = view.findViewById(R.id.tv_name_leftView);
            rightLayoutName = view.findViewById(R.id.tv_name_rightView);

        }
    }

    public interface BookTypeClickListener {
        void onBookTypeClick(AppModule module);
    }
}
