/*
 * Builds one HTML page from the InformationBean that the base class read from the extras and loads
 * it into the WebView of the newscontent layout. The base class supplies the title bar and the
 * favourite and share actions. The pause and resume overrides report the screen to MobclickAgent.
 */
package com.jalvonex.oularapp.information;

import android.os.Bundle;
import android.webkit.WebView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.oularapp.app_10280.R;

/**
 * Information detail: the item's title, time, source and author, big image and HTML content, under
 * the favourite and share bar of InformationCusDescBaseActivity. It reuses the news detail's WebView
 * layout.
 */
public class InformationDesc extends InformationCusDescBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base has already finished the screen when the bean is missing.
		if (informationBean == null) {
			return;
		}
		addContentView(R.layout.newscontent);
		text_title.setText(R.string.mod_information);
		WebView webview = (WebView) findViewById(R.id.webview_newscontent);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		InformationBean b = informationBean;
		// A null or empty bigimage adds no image paragraph. max-width keeps a wide image within
		// the page width.
		String image = b.bigimage == null || b.bigimage.length() == 0 ? "" : "<p><img src=\"" + b.bigimage + "\" style=\"max-width:100%\"/></p>";
		String body = "<html><body><h3>" + b.title + "</h3><p><small>" + b.pubtime + " " + b.source + " " + b.author + "</small></p>"
				+ image + b.content + "</body></html>";
		webview.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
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
