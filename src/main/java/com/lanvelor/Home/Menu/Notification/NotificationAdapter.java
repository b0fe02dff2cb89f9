/*
 * Binds notification items to cards in a RecyclerView, showing the title, details, an optional
 * image, a read or unread background and a reformatted date. The constructor keeps the caller's
 * list, so the owner changes that list and then calls notifyDataSetChanged. Tapping the image
 * opens it in an ImagePreviewDialog, and tapping the card passes the item to the
 * OnNotificationClickListener given to the constructor.
 */
package com.lanvelor.Home.Menu.Notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.notifications2.NotificationItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    Context context;
    ArrayList<NotificationItem> notifications;
    /**
     * Both formats use the device's default locale: the stored year-month-day timestamp with
     * 24-hour time is printed as the full month name, a two-digit day and a four-digit year.
     */
    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat outputDateFormat = new SimpleDateFormat("MMMM dd, yyyy");
    OnNotificationClickListener listener;

    public NotificationAdapter(Context context, ArrayList<NotificationItem> notifications, OnNotificationClickListener listener) {


        this.context = context;
        this.listener = listener;
        this.notifications = notifications;
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final NotificationViewHolder holder, final int position) {


        // The date is bound last, so one that can't be parsed leaves only the date of a reused
        // view; the rest of the row is bound first.
        try {
            // The empty-string prefix makes a null title or details show as the text "null"
            // instead of throwing.
            holder.titleText.setText(""+notifications.get(position).getTitle());
            holder.messageText.setText(""+notifications.get(position).getDetails());


            // The image URL is the item's file location followed by its image name. An empty image
            // name hides the view with GONE, so it takes no space in the card.
            if(notifications.get(position).getImage().length()>0){
                holder.imageView.setVisibility(View.VISIBLE);
                com.squareup.picasso.RequestCreator requestCreator = com.squareup.picasso.Picasso.get().load(notifications.get(position).getFileLocation()+notifications.get(position).getImage());
                requestCreator.placeholder(R.mipmap.ic_launcher);
                requestCreator.into(holder.imageView);
            }
            else{
                holder.imageView.setVisibility(View.GONE);
            }
            // The listener is set even when the image is hidden. Each tap builds a new dialog, and
            // any failure while showing it is only logged.
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        ImagePreviewDialog dialog = new ImagePreviewDialog(context);
                        dialog.showImage(notifications.get(position).getFileLocation()+notifications.get(position).getImage());
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });

            // Read items get a white card and unread ones light red. Both branches set a colour,
            // so a recycled card never keeps the previous row's state.
            holder.cardView.setBackgroundColor(notifications.get(position).isRead()?androidx.core.content.ContextCompat.getColor(context,R.color.white):androidx.core.content.ContextCompat.getColor(context,R.color.light_red));

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {

                        // Any exception from the listener is caught and logged, so a failing click
                        // handler does not crash the list.
                        listener.onItemClick(notifications.get(position));

                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
            holder.dateText.setText(""+outputDateFormat.format(inputDateFormat.parse(notifications.get(position).getCreatedDateTime())));

        }
        catch (Exception e){
            e.printStackTrace();
        }





    }


    /**
     * Callback for a card tap; it receives the item bound at that position.
     */
    public interface OnNotificationClickListener{
        public void onItemClick(NotificationItem item);
    }

    @NonNull
    @Override
    public NotificationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_notification, parent, false);
        return new NotificationAdapter.NotificationViewHolder(v);
    }

    /**
     * Looks up the row's views once per inflated layout, so binding needs no further lookups.
     */
    public static class NotificationViewHolder extends RecyclerView.ViewHolder {
        FontTextView titleText, messageText, dateText;
        ImageView imageView;
        CardView cardView;

        public NotificationViewHolder(View itemView) {
            super(itemView);

            titleText = itemView.findViewById(R.id.tv_notificationTitle);
            messageText = itemView.findViewById(R.id.tv_notificationMsg);
            dateText = itemView.findViewById(R.id.tv_notificationDate);
            imageView = itemView.findViewById(R.id.imgVw_notificationImage);
            cardView = itemView.findViewById(R.id.cardView_notification);

        }
    }
}
