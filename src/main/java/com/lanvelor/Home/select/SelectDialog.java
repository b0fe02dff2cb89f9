/*
 * Shows a single-choice picker for Summative items. showSelection stores the listener, shows the
 * dialog, sets the header and installs a SelectAdapter. Picking a row calls onSelected and then
 * dismiss, and dismiss in turn calls onDismiss. Calls to setCanceledOnTouchOutside and
 * setOnCancelListener also send onDismiss to the current listener.
 */
package com.lanvelor.Home.select;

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

public class SelectDialog extends Dialog {
    FontTextView headerText;
    RecyclerView list;
    LinearLayoutManager layoutManager;
    SelectListener listener;
    Context context;
    public SelectDialog(Context context) {
        super(context);
        // The soft input mode is set in the constructor, before the dialog's window is first
        // shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context=context;
    }
    public void showSelection(String headerName, Summative selectedItem, ArrayList<Summative> itemList, SelectListener listener){
        this.listener=listener;
        // show() must come first, because onCreate, which looks up headerText and list, runs on
        // the first show; setting the header before it would hit null fields.
        show();
        headerText.setText(""+headerName);
        list.setAdapter(new SelectAdapter(context,selectedItem,itemList,new SelectAdapter.ItemListener() {
            @Override
            public void onItemClick(Summative item) {
                // onSelected runs before dismiss, so the listener always sees the selection before
                // onDismiss.
                if(listener!=null){
                    listener.onSelected(item);
                }
                dismiss();
            }
        }));
    }
    @Override
    public void dismiss() {
        super.dismiss();
        if(listener!=null){
            listener.onDismiss();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to be called before setContentView, or the window feature
        // cannot be applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        // The transparent window background lets the layout's own shape show, and the full-width
        // layout overrides the default dialog width.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerText=(FontTextView)findViewById(R.id.tv_header);
        list=(RecyclerView)findViewById(R.id.rcyvw_list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);
    }
    public interface SelectListener{
        void onSelected(Summative item);
        void onDismiss();
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        if(listener!=null){
            listener.onDismiss();
        }
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
        if(this.listener!=null){
            this.listener.onDismiss();
        }
    }
}
