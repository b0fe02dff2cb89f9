/*
 * Shows a message as a Snackbar on the given anchor view, with the custom_toast layout in place of
 * the default text and the message parsed as HTML. Each showMessage call builds a new Snackbar
 * that lasts duration milliseconds. Any failure is printed, and the message is then not shown.
 */
package com.lanvelor.CustomView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.lanvelor.R;
import com.google.android.material.snackbar.Snackbar;

public class MessageBar {

    Context context;
    View anchor;
    /**
     * Passed to Snackbar.make as a custom length in milliseconds.
     */
    int duration = 3000;


    public MessageBar(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
    }

    public void showMessage(String message) {
        try {
            Snackbar snackbar = Snackbar.make(anchor, "", duration);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            TextView textView = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
            // Hide the default text and show the custom toast layout instead
            textView.setVisibility(View.INVISIBLE);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View snackView = inflater.inflate(R.layout.custom_toast, null);
            FontTextView tv_message = (FontTextView) snackView.findViewById(R.id.tv_toastMessage);
            tv_message.setText(HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_LEGACY));
            snackbarLayout.setPadding(0, 0, 0, 0);

            // Index 0 puts the inflated layout first in the Snackbar's layout, ahead of the hidden
            // default text view.
            snackbarLayout.addView(snackView, 0);
            snackbar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
