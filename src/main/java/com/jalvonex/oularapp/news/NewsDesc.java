/*
 * Shows one news item's page. After the base class's onCreate has set up newsBean and the bar,
 * this adds the content layout, sets the news title and loads the item's link into the WebView.
 */
package com.jalvonex.oularapp.news;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.oularapp.app_10280.R;

/**
 * News detail: the item's own page (its RSS link) in a WebView, under the favourite and share bar
 * of RssnewsCusActivity.
 */
public class NewsDesc extends RssnewsCusActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base has already finished the screen when the bean is missing.
		if (newsBean == null) {
			return;
		}
		addContentView(R.layout.newscontent);
		text_title.setText(R.string.mod_news);
		webview = (WebView) findViewById(R.id.webview_newscontent);
		// Scripts run in the loaded page, and text with no declared encoding is read as UTF-8.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		// With a client set, links open inside this WebView instead of the browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(newsBean.link);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
