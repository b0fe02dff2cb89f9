/*
 * A title-less popup that lists StandardSubject chapters through ChapterSelectAdapter and reports
 * the choice through SelectListener. Callers open it with showItems, which stores the listener,
 * shows the dialog and only then fills the title and list. Picking a row calls onSelect and then
 * dismiss, so the listener sees onSelect followed by onDismiss. dismiss and the two cancel-related
 * setters also report onDismiss whenever a listener is stored.
 */
package com.lanvelor.Home.dialog.chapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.api.subject.StandardSubject;

import java.util.ArrayList;

public class SelectChapterDialog extends Dialog {

    Context context;
    FontTextView titleView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    SelectListener listener;

    public interface SelectListener {
        void onSelect(StandardSubject item);

        void onDismiss();
    }

    public SelectChapterDialog(@NonNull Context context) {
        super(context);
        // Lets the window resize when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    public void showItems(String title, StandardSubject currentSelection, ArrayList<StandardSubject> chapters, SelectListener listener) {
        this.listener = listener;
        // show must come first: the first show runs onCreate, which is where titleView and
        // recyclerView are found, and before that they are null.
        super.show();
        titleView.setText("" + title);
        // A new adapter is built on each call, so the tick follows the currentSelection passed
        // this time.
        ChapterSelectAdapter chapterSelectAdapter = new ChapterSelectAdapter(context, currentSelection, chapters, new ChapterSelectAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(StandardSubject item) {
                // This is the listener argument of this call, captured by the anonymous class.
                if (listener != null) {
                    listener.onSelect(item);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(chapterSelectAdapter);
    }

    /**
     * Reports onDismiss through the listener field only; showItems assigns that field.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (this.listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        // The transparent window background leaves only the layout's own drawing visible, and the
        // window spans the full width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = findViewById(R.id.tv_header);
        recyclerView = findViewById(R.id.rcyvw_list);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Reports onDismiss as soon as this setter runs, if showItems has stored a listener,
        // whatever the dialog's state.
        super.setCanceledOnTouchOutside(cancel);
        if (this.listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        // The parameter shadows the field, so this.listener is needed to reach the SelectListener;
        // onDismiss is reported when the setter is called.
        super.setOnCancelListener(listener);
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }
}
