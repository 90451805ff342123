/*
 * Opens the intent's url in an in-app web view with JavaScript on, under a title bar whose back
 * button finishes the activity.
 */
package com.zj.foot_city;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quariren.business.BaseActivity;
import com.quariren.sckb.R;

/**
 * Shows the page of the "url" extra in a web view, titled with the "title" extra.
 */
public class BaseWebview extends BaseActivity {

	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview);
		setTopText(getIntent().getStringExtra("title"));
		setLeftButton(R.drawable.tit_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.webview);
		// JavaScript stays enabled for every page shown here, including pages reached through
		// links.
		webview.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view instead of a browser.
		webview.setWebViewClient(new WebViewClient());
		// The page loads as soon as the activity is created; a missing "url" extra passes null
		// here.
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
