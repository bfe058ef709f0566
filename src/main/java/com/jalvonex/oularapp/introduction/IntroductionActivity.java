/*
 * Requests this module's introduction from the INTRODUCE_URL stored in dataAccess, with modId
 * appended as appModuleId, and renders the reply in a WebView. The listener hides the progress bar
 * on any reply but calls loadWebview only for a non-null object, so on a null reply the WebView is
 * never loaded. loadWebview wraps the optional image and the content in one HTML page with white
 * text.
 */
package com.jalvonex.oularapp.introduction;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

/**
 * The artist's introduction: the picture and the text that INTRODUCE_URL returns for this module,
 * shown in a WebView.
 */
public class IntroductionActivity extends BasicNaviableActivity {
	private WebView webview;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		addContentView(R.layout.introduction_activtity);
		linearBasic.setBackgroundColor(Color.parseColor("#000000"));
		progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
		webview = (WebView) findViewById(R.id.webview_user_introduction);
		new HttpResponese(this, dataAccess.getString("INTRODUCE_URL") + "&appModuleId=" + modId, modId,
				new HttpResponese.RequestDataListener() {

					@Override
					public void getData(Object obj) {
						progressBar.setVisibility(View.GONE);
						if (obj != null) {
							// The reply is cast to Introduction, so this listener expects
							// HttpResponese to deliver that type for this request.
							loadWebview((Introduction) obj);
						}
					}
				});
	}

	private void loadWebview(Introduction introduction) {
		String image = "";
		if (introduction.imgLink != null && !"".equals(introduction.imgLink)) {
			image = "<p><img src=\"" + introduction.imgLink + "\" style=\"max-width:100%\"/></p>";
		}
		String content = introduction.content == null ? "" : introduction.content;
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// A background colour of 0 is fully transparent, so the black set on linearBasic shows
		// behind the white text.
		webview.setBackgroundColor(0);
		// Links tapped in the page load in this same WebView. Returning true marks the navigation
		// as handled here.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		webview.setVisibility(View.VISIBLE);
		webview.loadDataWithBaseURL("", "<html><body style=\"color:#ffffff\">" + image + content + "</body></html>",
				"text/html", "utf-8", "");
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
