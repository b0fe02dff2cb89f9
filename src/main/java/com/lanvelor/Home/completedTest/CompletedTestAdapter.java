/*
 * Binds a list of completed test attempts into RecyclerView rows. onCreateViewHolder inflates the
 * row layout, and the holder looks up its views once; onBindViewHolder then fills them from the
 * attempt at the given position. The adapter keeps the list it is given as is, so the caller
 * changes that list and then notifies the adapter.
 */
package com.lanvelor.Home.completedTest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.attempts.OnlineTestAttempt;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CompletedTestAdapter extends RecyclerView.Adapter<CompletedTestAdapter.CompletedTestViewHolder> {

     public interface Listener {
    }

    ArrayList<OnlineTestAttempt> items;

    /**
     * Parses createdDate strings in year-month-day hour:minute:second form; displayDateFormat
     * turns the parsed value into the full month name, a two-digit day and the year.
     */
    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    SimpleDateFormat displayDateFormat = new SimpleDateFormat("MMMM dd, yyyy");

    public CompletedTestAdapter(Context context, ArrayList<OnlineTestAttempt> items, Listener listener) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(CompletedTestViewHolder holder, int position) {

        try {
            // Parsing comes first inside the try, so a date that fails to parse also skips every
            // later setText for this row.
            Date date = inputDateFormat.parse(items.get(position).getCreatedDate());
            String displayDate = "" + displayDateFormat.format(date);
            holder.dateText.setText("" + displayDate);
            // Row numbers are one-based: position 0 shows "1".
            holder.numberText.setText("" + (position + 1));
            holder.chapterText.setText(items.get(position).getTitle());
            // Marks show only for online tests, and other attempts hide the whole marks row with
            // GONE so it takes no space; both branches set visibility because a recycled holder
            // may carry the state of an earlier row.
            if (items.get(position).isOnlineTest()) {
                holder.marksObtainedText.setText("" + items.get(position).getObtainedMark());
                holder.totalMarksText.setText("" + items.get(position).getTotalMark());
                holder.marksLayout.setVisibility(View.VISIBLE);
            } else {
                holder.marksLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public CompletedTestViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        // create a new view
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.inflater_completed_test, parent, false);
        CompletedTestViewHolder pvh = new CompletedTestViewHolder(view);
        return pvh;
    }

    public static class CompletedTestViewHolder extends RecyclerView.ViewHolder {

        LinearLayout marksLayout;
        FontTextView numberText, chapterText, dateText, marksObtainedText, totalMarksText;

        public CompletedTestViewHolder(View itemView) {

            super(itemView);

            // Views are looked up once per holder here rather than on every bind.
            marksLayout = (LinearLayout) itemView.findViewById(R.id.ll_marks);

            numberText = (FontTextView) itemView.findViewById(R.id.tv_no);
            chapterText = (FontTextView) itemView.findViewById(R.id.tv_chapterName);
            dateText = (FontTextView) itemView.findViewById(R.id.tv_date);
            marksObtainedText = (FontTextView) itemView.findViewById(R.id.tv_marksObtained);
            totalMarksText = (FontTextView) itemView.findViewById(R.id.tv_totalMarks);
        }
    }
}
