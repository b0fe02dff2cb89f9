/*
 * Lists SubjectStandard documents as rows titled "name (label)" with a fixed document icon and
 * passes the tapped item to a ConceptDocumentClickListener. Row backgrounds alternate between
 * white and light grey by position.
 */
package com.lanvelor.Home.assessment.adapter;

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
import com.lanvelor.papers.SubjectStandard;

import java.util.ArrayList;

public class ConceptDocumentAdapter extends RecyclerView.Adapter<ConceptDocumentAdapter.ConceptDocumentViewHolder> {
    Context context;
    ConceptDocumentClickListener listener;
    ArrayList<SubjectStandard> items;
    /**
     * The two row colours, resolved once from resources in the constructor; each row's position
     * selects one of them.
     */
    int colors[];

    public ConceptDocumentAdapter(Context context, ArrayList<SubjectStandard>items, ConceptDocumentClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = items;
        colors = new int[]{context.getResources().getColor(R.color.white), context.getResources().getColor(R.color.greyLight)};
    }

    @Override
    public ConceptDocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.inflater_concept_document, parent, false);
        return new ConceptDocumentViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ConceptDocumentViewHolder holder, int position) {
        // Both branches choose the same entry, because for positions below the array length,
        // position % colors.length is the position itself. Example: with two colours, position 0
        // is white, 1 is grey, 4 is white and 5 is grey.
        if (position>=colors.length){
            holder.container.setBackgroundColor(colors[position%colors.length]);
        } else {
            holder.container.setBackgroundColor(colors[position]);
        }

        // Example: name "Algebra" and label "A1" give "Algebra (A1)". A null part prints as "null"
        // because of string concatenation.
        holder.titleText.setText(items.get(position).getName() +" (" + items.get(position).getLabel() + ")");
        holder.iconView.setBackground(ContextCompat.getDrawable(context,R.drawable.document));

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listener failures are caught and printed instead of being passed on.
                try {
                    listener.onDocumentClick(items.get(position));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    public class ConceptDocumentViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        FontTextView titleText;
        ImageView iconView;

        public ConceptDocumentViewHolder(View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.ll_document);
            titleText = itemView.findViewById(R.id.tv_documentTitle);
            iconView = itemView.findViewById(R.id.imgVw_documentType);
        }
    }

    /**
     * Receives the SubjectStandard of the row that was tapped.
     */
    public interface ConceptDocumentClickListener {
        void onDocumentClick(SubjectStandard item);
    }
}
