/*
 * A title-less popup that lists ModuleStandard subjects through SubjectSelectAdapter and passes
 * the picked one to SelectListener. showItems is the entry point: it keeps the listener, shows the
 * dialog, and only then sets the title and attaches a fresh adapter. A row tap calls onSelect and
 * then dismiss, which reports onDismiss. setCanceledOnTouchOutside and setOnCancelListener also
 * report onDismiss when a listener is stored.
 */
package com.lanvelor.Home.dialog.subject;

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
import com.lanvelor.api.subject.ModuleStandard;

import java.util.ArrayList;

public class SelectSubjectDialog extends Dialog {

    Context context;
    FontTextView titleView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    SelectListener listener;

    public interface SelectListener {
        void onSelect(ModuleStandard item);

        void onDismiss();
    }

    public SelectSubjectDialog(@NonNull Context context) {
        super(context);
        // The window resizes for the soft keyboard instead of being covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    public void showItems(String title, ModuleStandard currentSelection, ArrayList<ModuleStandard> subjects, SelectListener listener) {
        this.listener = listener;
        // The first show triggers onCreate, which finds titleView and recyclerView, so the title
        // and adapter can only be set after this call.
        super.show();
        titleView.setText("" + title);
        // A new adapter on each call ticks the currentSelection given to this call.
        SubjectSelectAdapter subjectSelectAdapter = new SubjectSelectAdapter(context, currentSelection, subjects, new SubjectSelectAdapter.ItemSelectListener() {
            @Override
            public void onItemSelected(ModuleStandard item) {
                // Refers to this call's listener argument; a null argument skips onSelect, but
                // dismiss still runs.
                if (listener != null) {
                    listener.onSelect(item);
                }
                dismiss();
            }
        });
        recyclerView.setAdapter(subjectSelectAdapter);
    }

    /**
     * onDismiss is reported only through the listener field, which showItems sets from its
     * listener argument.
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
        // requestWindowFeature must run before setContentView, or the platform rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        // A transparent background with full width and content height gives the layout control
        // over the popup's look.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView = findViewById(R.id.tv_header);
        recyclerView = findViewById(R.id.rcyvw_list);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // When a listener is stored, onDismiss fires here at the moment of the call.
        super.setCanceledOnTouchOutside(cancel);
        if (this.listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
        // Because the parameter shadows the field, this.listener names the SelectListener; a
        // stored one is told onDismiss right away.
        super.setOnCancelListener(listener);
        if (this.listener != null) {
            this.listener.onDismiss();
        }
    }
}
