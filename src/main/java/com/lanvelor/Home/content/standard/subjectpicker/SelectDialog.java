/*
 * Shows a titleless, full-width dialog that lists StandardSubject entries through the
 * subjectpicker SelectAdapter. showItems stores the Listener, shows the dialog, then sets the
 * header and adapter. Choosing a row calls onSelect and then dismisses, and the overridden dismiss
 * sends onDismiss. A pick therefore reaches the caller as onSelect followed by onDismiss.
 */
package com.lanvelor.Home.content.standard.subjectpicker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.lanvelor.api.subject.StandardSubject;

import java.util.ArrayList;

public class SelectDialog extends Dialog {
Context context;
LinearLayoutManager layoutManager;
FontTextView header;
RecyclerView list;
Listener listener;

public SelectDialog(Context context) {
super(context);
// When the keyboard appears, the dialog window resizes instead of being overlapped.
getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
this.context = context;
}

public void showItems(String header, StandardSubject selected, ArrayList<StandardSubject> items, Listener listener) {
// The Listener is stored before show(), so it is already in place while the dialog opens.
this.listener = listener;
// The first show runs onCreate, which assigns the header and list views used just below.
super.show();
this.header.setText("" + header);
SelectAdapter adapter = new SelectAdapter(context, selected, items, new SelectAdapter.ItemClickListener() {
@Override
public void onItemClick(StandardSubject item) {
if (listener != null) {
listener.onSelect(item);
}
// Dismissing after onSelect also fires onDismiss through the override below.
dismiss();
}
});
list.setAdapter(adapter);
}

@Override
public void dismiss() {
super.dismiss();
// Each dismiss, whatever its cause, notifies the stored Listener.
if (listener != null) {
listener.onDismiss();
}
}

@Override
protected void onCreate(Bundle savedInstanceState) {
// This must come before setContentView, because a window feature cannot be requested once content
// is set.
requestWindowFeature(Window.FEATURE_NO_TITLE);
super.onCreate(savedInstanceState);
setContentView(R.layout.dialog_select);
// A transparent window background leaves only the layout's own background visible. The window
// spans the full width and wraps its content in height.
getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
LinearLayout dialogLayout = findViewById(R.id.ll_dialog);
header = findViewById(R.id.tv_header);
list = findViewById(R.id.rcyvw_list);
layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
list.setLayoutManager(layoutManager);
}

@Override
public void setCanceledOnTouchOutside(boolean cancel) {
super.setCanceledOnTouchOutside(cancel);
// The stored Listener hears onDismiss as soon as this flag is set, not when a later outside touch
// cancels the dialog.
if (listener != null)
listener.onDismiss();
}

@Override
public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener) {
super.setOnCancelListener(listener);
// Setting a cancel listener also sends onDismiss to the stored Listener right away.
if (this.listener != null)
this.listener.onDismiss();
}

public interface Listener {

    void onSelect(StandardSubject item);

    void onDismiss();
}
}
