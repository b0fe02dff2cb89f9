/*
 * A title-less dialog that shows a heading and a vertical list of Standard choices through
 * SelectAdapter. showList displays and fills it; a pick reports onSelected to the listener given
 * to showList and then dismisses. Every dismiss, and each of the two cancel-related setters,
 * reports onDismiss to the stored listener.
 */
package com.lanvelor.Home.viewer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.api3.Standard;

import java.util.ArrayList;

public class SelectDialog extends Dialog {

    Context context;
    SelectDialog.SelectListener listener;
    FontTextView titleText;
    RecyclerView list;
    LinearLayoutManager layoutManager;

    public SelectDialog(Context context) {
        super(context);
        // Lets the window resize instead of being covered when a soft keyboard opens.
        super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }


    public void showList(String title, Standard selected, ArrayList<Standard> list, final SelectDialog.SelectListener listener){
        // show() must come first: onCreate runs on the first show and is where titleText and list
        // are looked up, so both are null before it.
        super.show();
        this.listener = listener;
        titleText.setText(""+title);
        this.list.setAdapter(new SelectAdapter(context, selected, list, new SelectAdapter.OnItemSelectedListener() {
            @Override
            public void onItemSelected(Standard classItem) {
                // The listener passed to this call gets the choice; it is also stored in the field
                // listener, which gets dismiss events.
                if(listener!=null){
                    listener.onSelected(classItem);
                }
                // Because dismiss() also calls onDismiss, a pick reaches the listener as
                // onSelected followed by onDismiss.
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
        // The title feature has to be requested before content is added, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        // A transparent window background at full width lets the layout's own background define
        // the dialog's look.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        titleText = findViewById(R.id.tv_header);
        list = findViewById(R.id.rcyvw_list);

        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutManager);

    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // The field listener is set by showList, so this callback and the onDismiss calls
        // below it run only once a list has been shown with a listener.
        super.setCanceledOnTouchOutside(cancel);
        if(listener!=null){
            listener.onDismiss();
        }
    }

    @Override
    public void setOnCancelListener(@Nullable OnCancelListener listener) {
        // Setting a cancel listener reports onDismiss at once to the stored listener, whether or
        // not a cancel ever happens.
        super.setOnCancelListener(listener);
        if(this.listener!=null){
            this.listener.onDismiss();
        }
    }


    /**
     * onDismiss can arrive more than once for one showing, from dismiss and from the two setters
     * above.
     */
    public interface SelectListener{
        public void onSelected(Standard classItem);
        public void onDismiss();
    }

}
