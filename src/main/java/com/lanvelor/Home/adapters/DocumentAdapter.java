/*
 * Lists ConceptDocument items as tappable rows showing a title, a details line and a type icon.
 * Row backgrounds alternate between two colours read once in the constructor. The icon, and
 * whether the details line shows, are picked by comparing the document's link flag with three
 * constants from ScienceBookConstants. A tap passes the row's document to the
 * DocumentClickListener.
 */
package com.lanvelor.Home.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Home.common.ScienceBookConstants;
import com.lanvelor.content.ConceptDocument;

import java.util.ArrayList;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentViewHolder> {

    ArrayList<ConceptDocument> items;
    /**
     * rowColors holds the two alternating background colours, white then greyLight, indexed by
     * position.
     */
    Context context; DocumentClickListener listener; int[] rowColors;

    public DocumentAdapter(Context context, ArrayList<ConceptDocument> items, DocumentClickListener listener){
        this.context = context; this.listener = listener; this.items = items;
        rowColors = new int[] { context.getResources().getColor(R.color.white),
                                context.getResources().getColor(R.color.greyLight) };
    }

    public interface DocumentClickListener {
        void onDocumentClick(ConceptDocument item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int position) {
        // Both branches give the colour at position modulo the array length, so rows alternate:
        // position 0 is white, 1 greyLight, 2 white again (2 % 2 = 0), 3 greyLight.
        if (position >= rowColors.length) holder.container.setBackgroundColor(rowColors[position % rowColors.length]);
        else holder.container.setBackgroundColor(rowColors[position]);
        // Title and details are set as plain text, with no HTML parsing, unlike the chapter
        // adapters.
        holder.titleText.setText(items.get(position).getDocumentTitle());
        holder.linkText.setText(items.get(position).getDocumentDetails());
        // The flag is compared case-insensitively against each constant in turn, and the first
        // match picks the icon. Only the moduleIdNone case keeps the details line visible.
        if (items.get(position).getDocumentIsLink().equalsIgnoreCase(ScienceBookConstants.moduleIdNone)) {
            holder.linkText.setVisibility(View.VISIBLE); holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.document));
        } else if (items.get(position).getDocumentIsLink().equalsIgnoreCase(ScienceBookConstants.moduleIdFirst)) {
            holder.linkText.setVisibility(View.GONE); holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.pdf));
        } else if (items.get(position).getDocumentIsLink().equalsIgnoreCase(ScienceBookConstants.moduleIdSecond)) {
            holder.linkText.setVisibility(View.GONE); holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.video));
        } else {
            // A flag that matches none of the three constants shows the url icon and hides the
            // details line.
            holder.linkText.setVisibility(View.GONE); holder.typeIcon.setVisibility(View.VISIBLE);
            holder.typeIcon.setBackground(ContextCompat.getDrawable(context, R.drawable.url));
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions from the listener are caught and printed, so a failing handler does
                // not end the app.
                try { listener.onDocumentClick(items.get(position)); }
                catch (Exception ex) { ex.printStackTrace(); }
            }
        });
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_concept_document, parent, false);
        DocumentViewHolder viewHolder = new DocumentViewHolder(view);
        return viewHolder;
    }

    public class DocumentViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container; FontTextView titleText, linkText; ImageView typeIcon;

        public DocumentViewHolder(View itemView) {
            super(itemView);

            container = (LinearLayout) itemView.findViewById(R.id.ll_document);
            titleText = (FontTextView) itemView.findViewById(R.id.tv_documentTitle);
            linkText = (FontTextView) itemView.findViewById(R.id.tv_documentLink);
            typeIcon = (ImageView) itemView.findViewById(R.id.imgVw_documentType);
        }
    }
}
