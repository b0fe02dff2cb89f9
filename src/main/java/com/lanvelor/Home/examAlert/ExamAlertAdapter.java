/*
 * Binds exam notifications into clickable card rows. onCreateViewHolder inflates the row layout
 * and the holder finds its views; onBindViewHolder sets the details text, a colour by read state
 * and the date, and hands a tapped item to the OnItemClickListener given to the constructor. Rows
 * are read from the list passed in, which the caller changes and then notifies the adapter about.
 */
package com.lanvelor.Home.examAlert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.notifications.ExamNotification;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ExamAlertAdapter extends RecyclerView.Adapter<ExamAlertAdapter.ExamAlertViewHolder> {

    /**
     * Receives the notification whose card was tapped; the adapter does nothing else on a click.
     */
    public interface OnItemClickListener {

        void onItemClick(ExamNotification item);
    }

    ArrayList<ExamNotification> items;
    Context context;
    OnItemClickListener listener;

    public ExamAlertAdapter(Context context, ArrayList<ExamNotification> items,
                            OnItemClickListener listener) {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        new SimpleDateFormat("MMMM dd, yyyy");
        this.context = context;
        this.listener = listener;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ExamAlertViewHolder holder, final int position) {
        try {
            holder.detailsText.setText(items.get(position).getDetails());
            // Read notifications get black text and unread ones greyLight; both branches set a
            // colour because a recycled holder may still carry the colour of an earlier row.
            if (items.get(position).isRead()) {
                holder.detailsText.setTextColor(context.getResources().getColor(R.color.black));
            } else {
                holder.detailsText.setTextColor(context.getResources().getColor(R.color.greyLight));
            }

            // A fresh listener is set on each bind so the card reports the position bound now, and
            // the item is looked up in the list when the click happens, not at bind time.
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ExamNotification item = items.get(position);
                        listener.onItemClick(item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            SimpleDateFormat createdDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // createdDateTime must be in year-month-day hour:minute:second form; a parse failure
            // is caught below and blanks the date, after the details text, colour and click
            // listener have already been set.
            Date date = createdDateFormat.parse(items.get(position).getCreatedDateTime());
            holder.dateText.setText(DateUtils.format(date));
        } catch (Exception ex) {
            ex.printStackTrace();
            holder.dateText.setText("");
        }
    }

    @Override
    public ExamAlertViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // create a new view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.inflater_exam_alert, parent, false);
        ExamAlertViewHolder pvh = new ExamAlertViewHolder(view);
        return pvh;
    }

    public class ExamAlertViewHolder extends RecyclerView.ViewHolder {

        CardView card;
        FontTextView dateText, detailsText;

        public ExamAlertViewHolder(View itemView) {

            super(itemView);
            card = (CardView) itemView.findViewById(R.id.cardView_examAlert);

            dateText = (FontTextView) itemView.findViewById(R.id.tv_notificationDate);
            detailsText = (FontTextView) itemView.findViewById(R.id.tv_notificationDetails);
        }
    }
}
