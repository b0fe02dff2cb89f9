/*
 * A full-screen dialog loads the terms page from a URL into a WebView, shows a spinner until the
 * page finishes, and reports through TermsListener whether the accept button was pressed. It must
 * be opened with showWithListener, since dismiss calls the listener on every close.
 */
package com.lanvelor.LoginRegistration;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvelor.CustomView.FontTextView;
import com.lanvelor.R;
import com.github.ybq.android.spinkit.SpinKitView;

public class TermsDialog extends Dialog {

	public TermsDialog(Context context) {
		super(context);

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	WebView termsView;
	FontTextView acceptButton;
	SpinKitView spinner;
	TermsListener listener;

	/**
	 * Becomes true only through the accept button; dismiss reports this value.
	 */
	boolean accepted = false;
	String url = "";

	/**
	 * The URL is stored before showing because onCreate reads it, and Dialog.onCreate runs only on
	 * the first show, so the first URL given is the one loaded.
	 */
	public void showWithListener(String url, TermsListener listener) {

		this.listener = listener;
		this.url = url;

		super.show();
	}

	/**
	 * The accept button, the back key and any cancel all close the dialog through here, so the
	 * listener hears every outcome; it must have been set first.
	 */
	@Override
	public void dismiss() {

		super.dismiss();
		listener.onResult(accepted);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_termsandconditions);

		// A transparent window background with a match-parent size lets the layout fill the
		// screen.
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);


		acceptButton = (FontTextView) findViewById(R.id.tv_acceptTC);
		termsView = (WebView) findViewById(R.id.web_termsAndConditions);

		spinner = (SpinKitView) findViewById(R.id.spin_kit);

		termsView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);
				spinner.setVisibility(View.GONE);
			}
		});

		WebSettings webSettings = termsView.getSettings();
		// JavaScript is enabled for the terms page, and the zoom settings below allow pinch zoom
		// without on-screen buttons.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		termsView.loadUrl(url);

		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				accepted = true;
				dismiss();
			}
		});
	}

	@Override
	public void setCanceledOnTouchOutside(boolean cancel) {

		super.setCanceledOnTouchOutside(cancel);
		// This override and the next report nothing themselves: a cancel closes the dialog
		// through dismiss(), which reports the result.
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {

		super.setOnCancelListener(listener);
	}

	/**
	 * Receives true only when the accept button closed the dialog.
	 */
	public interface TermsListener {
		void onResult(boolean isAccepted);
	}
}
