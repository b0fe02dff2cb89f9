/*
 * Presents a title-less dialog listing summatives for one choice. onCreate sets a transparent,
 * full-width window only as tall as its content, and finds the header and list views. Because
 * onCreate runs on the first show, show() calls super.show() before filling the header and
 * attaching a ChoiceSelectAdapter. A tap on a row reports the summative to the
 * ChoiceSelectDialogListener and then dismisses; dismiss, setCanceledOnTouchOutside and
 * setOnCancelListener each notify onDismiss through the listener kept by show().
 */
package com.lanvelor.Home.exam.summativepicker;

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
import com.lanvelor.api3.Summative;

import java.util.ArrayList;

public class ChoiceSelectDialog extends Dialog {


    Context context;
    ChoiceSelectDialogListener listener;
    FontTextView headerView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;


    public ChoiceSelectDialog(Context context) {
        super(context);
        // The dialog's window already exists once the superclass constructor returns, so its soft
        // input mode can be set before any content is created.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    public void show(String header, Summative selectedItem, ArrayList<Summative> summatives, ChoiceSelectDialogListener listener) {
        this.listener = listener;
        // headerView and recyclerView are null until this first triggers onCreate, so the next
        // lines must follow it.
        super.show();
        headerView.setText(""+header);
        // Choosing an item reports it to the given listener, then dismisses.
        recyclerView.setAdapter(new ChoiceSelectAdapter(context, selectedItem, summatives, new ChoiceSelectAdapter.OnChoiceSelectListener() {
            @Override
            public void onItemSelected(Summative summative) {
                // This checks the show() argument captured by the anonymous class, which is the
                // same object stored in the field above.
                if(listener!=null){
                    listener.onItemSelected(summative);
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
        // Runs after the framework dismissal, so a pick yields onItemSelected first and onDismiss
        // second.
        if(this.listener!=null){
            this.listener.onDismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);



        headerView = (FontTextView) findViewById(R.id.tv_header);
        recyclerView = (RecyclerView) findViewById(R.id.rcyvw_list);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

    }


    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if(this.listener!=null){
            this.listener.onDismiss();
        }
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        // Reports onDismiss only once show() has set a listener; a call made beforehand reaches no
        // one.
        super.setOnCancelListener(listener);
        if(this.listener!=null){
            this.listener.onDismiss();
        }
    }

    public interface ChoiceSelectDialogListener {
        void onItemSelected(Summative summative);

        void onDismiss();
    }
}
