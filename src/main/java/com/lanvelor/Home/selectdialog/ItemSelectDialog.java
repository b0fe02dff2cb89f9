/*
 * A dialog that shows a titled vertical list of Standard items and reports the one picked.
 * showList stores the callback, shows the dialog, and then fills in the header and sets an
 * ItemSelectAdapter. Picking an item calls onSelected and then dismiss, which calls onDismiss. The
 * stored listener is also told onDismiss whenever setCanceledOnTouchOutside or setOnCancelListener
 * is called.
 */
package com.lanvelor.Home.selectdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.api.content.chapters.Standard;

import java.util.ArrayList;

public class ItemSelectDialog extends Dialog {

    Context context;
    ItemSelectDialogListener listener;

    FontTextView headerView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;

    public ItemSelectDialog(Context context){
        super(context);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    public void showList(String header, Standard selectedOption, ArrayList<Standard> items, final ItemSelectDialogListener callback){
        this.listener = callback;
        // show() runs onCreate on the first showing, and onCreate finds headerView and
        // recyclerView, so it must come before the lines that use them.
        show();
        headerView.setText(""+header);
        recyclerView.setAdapter(new ItemSelectAdapter(context, selectedOption, items, new ItemSelectAdapter.OnItemSelectListener() {
            @Override
            public void onItemSelected(Standard item) {
                // A null callback is allowed; a pick then only dismisses the dialog.
                if (callback!=null)
                    callback.onSelected(item);
                dismiss();
            }
        }));
    }

    @Override
    public void dismiss() {
        // showList sets listener from its callback argument.
        super.dismiss();
        // The listener is kept after dismissal, so each later dismiss call reports onDismiss
        // again.
        if(listener!=null)
            listener.onDismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select);
        // The transparent window background leaves only the layout's own drawing visible; the
        // width fills the screen and the height follows the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        headerView = findViewById(R.id.tv_header);
        recyclerView = findViewById(R.id.rcyvw_list);
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // onDismiss is reported when this setting is changed, not when the dialog is touched
        // outside, and only once showList has stored a listener.
        if(listener!=null)
            listener.onDismiss();
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
        // In the same way, onDismiss goes to the showList callback when a cancel listener is set,
        // before any cancel happens.
        if(this.listener!=null)
            this.listener.onDismiss();
    }

    public interface ItemSelectDialogListener{
        void onSelected(Standard item);
        void onDismiss();
    }
}
