/*
 * Shows a title-less dialog that lists subjects for a single choice. show() must call super.show()
 * before touching the header and list, because the framework runs onCreate on the first show, and
 * only onCreate inflates the layout and finds those views. Picking a row hands the subject to the
 * ItemSelectDialogListener and then dismisses the dialog. dismiss and the
 * setCanceledOnTouchOutside and setOnCancelListener overrides each report onDismiss to the
 * listener stored by show().
 */
package com.lanvelor.Home.exam.subjectpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.api.subject.StandardSubject;

import java.util.ArrayList;

public class ItemSelectDialog extends Dialog {


    Context context;
    ItemSelectDialogListener listener;
    FontTextView headerView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;


    public ItemSelectDialog(Context context) {
        super(context);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    public void show(String header, StandardSubject selectedItem, ArrayList<StandardSubject> subjects, ItemSelectDialogListener listener) {
        // Replaces any listener from an earlier show call, so later dismiss reports go only to
        // this one.
        this.listener = listener;
        super.show();
        // The empty-string prefix makes a null header appear as the text "null".
        headerView.setText(""+header);
        // Choosing an item reports it to the given listener, then closes the dialog.
        recyclerView.setAdapter(new ItemSelectAdapter(context, selectedItem, subjects, new ItemSelectAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(StandardSubject subject) {
                if(listener!=null){
                    listener.onItemSelected(subject);
                }
                dismiss();
            }
        }));
    }


    /**
     * onDismiss is reported only through the listener field, which show() sets from its listener
     * argument.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(this.listener!=null){
            this.listener.onDismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede setContentView, since window features cannot be requested once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With the transparent background the layout's own drawing shows; the window spans the
        // full width and is only as tall as its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);



        headerView = (FontTextView) findViewById(R.id.tv_header);
        recyclerView = (RecyclerView) findViewById(R.id.rcyvw_list);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }


    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // Nothing is reported when this runs before show(), since the listener field is still null
        // then.
        super.setCanceledOnTouchOutside(cancel);
        if(this.listener!=null){
            this.listener.onDismiss();
        }
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
        if(this.listener!=null){
            this.listener.onDismiss();
        }
    }

    public interface ItemSelectDialogListener {
        void onItemSelected(StandardSubject subject);

        void onDismiss();
    }
}
