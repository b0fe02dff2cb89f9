/*
 * Shows one dialog for choosing either a district or a standard from lists kept in AppConstants,
 * with a search box that narrows the list as the user types. onCreate inflates the layout and
 * finds the views. It runs on the first show(), so each show method calls super.show() before
 * touching those views. Each show method then clears the search box, installs a fresh adapter over
 * the shared list, and adds a text watcher that feeds the box's text to that adapter's filter. A
 * tap on a row forwards the item to the caller's listener, if any, and then dismisses the dialog.
 */
package com.lanvelor.LoginRegistration.selection;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.lanvelor.Utils.AppConstants;
import com.lanvelor.Utils.FontApplier;
import com.lanvelor.api.subject.ModuleInfo;
import com.lanvelor.api.subject.ModuleStandard;

import java.util.Locale;

public class SearchableSelectDialog extends Dialog {

    EditText searchBox;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    FontTextView headerText;

    Context context;

    public SearchableSelectDialog(Context context) {
        super(context);
        // Resizes the dialog when the soft keyboard opens instead of letting the keyboard cover
        // it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.context = context;
    }

    public void showDistricts(ModuleInfo selected, final OnDistrictSelectedListener listener) {

        // Must come first. The first show() runs onCreate, which assigns searchBox, headerText and
        // recyclerView; until then they are null.
        super.show();

        // Clears any query left over from an earlier showing of this dialog.
        searchBox.setText("");


        headerText.setText(context.getString(R.string.select_district));

        final DistrictAdapter adapter
                = new DistrictAdapter(context, selected, AppConstants.districtList, new DistrictAdapter.DistrictSelectListener() {
            @Override
            public void onItemSelected(ModuleInfo item) {
                if (listener != null)
                    listener.onDistrictSelected(item);
                // Dismisses even when listener is null, so a tap always closes the dialog.
                SearchableSelectDialog.this.dismiss();

            }
        });
        recyclerView.setAdapter(adapter);

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });
    }

    public void showStandards(ModuleStandard selected, final OnStandardSelectedListener listener) {

        super.show();

        searchBox.setText("");


        headerText.setText(context.getString(R.string.select_standard));

        final StandardAdapter adapter
                = new StandardAdapter(context, selected, AppConstants.standardList, new StandardAdapter.StandardSelectListener() {
            @Override
            public void onItemSelected(ModuleStandard item) {
                if (listener != null)
                    listener.onStandardSelected(item);
                SearchableSelectDialog.this.dismiss();

            }
        });
        recyclerView.setAdapter(adapter);

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Must precede setContentView, because the title feature can no longer be changed once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_with_search);

        // A transparent window background lets the layout's own background show. The width fills
        // the screen and the height follows the content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        headerText = (FontTextView) findViewById(R.id.tv_header);
        searchBox = (EditText) findViewById(R.id.et_search);
        recyclerView = (RecyclerView) findViewById(R.id.rcyvw_list);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        FontApplier fontApplier = new FontApplier(context);
        // searchBox has no width yet at this point, so FontApplier only sets its typeface.
        fontApplier.applyTypeface(new View[]{searchBox});
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        super.setOnCancelListener(listener);
    }

    public interface OnDistrictSelectedListener {
        public void onDistrictSelected(ModuleInfo item);
    }
    public interface OnStandardSelectedListener {
        public void onStandardSelected(ModuleStandard item);
    }
}
