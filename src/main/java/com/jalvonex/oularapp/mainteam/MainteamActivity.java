/*
 * Shows the module's main-team page in an embedded WebView inside the navigation frame. onCreate
 * inflates the layout, configures the WebView and loads the MAIN_TEAM address with the module id
 * appended. Links followed from that page load in the same view. A progress bar shows from page
 * start to page finish, and the back button walks the WebView history before the activity closes.
 */
package com.jalvonex.oularapp.mainteam;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

public class MainteamActivity extends BasicNaviableActivity {
	private WebView webview;
	private ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		addContentView(R.layout.introduction_activtity);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		linearBasic.setBackgroundColor(Color.parseColor("#000000"));
		progressBar = (ProgressBar) findViewById(R.id.progressbar_loading);
		webview = (WebView) findViewById(R.id.webview_user_introduction);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setVisibility(View.VISIBLE);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setPluginsEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setBuiltInZoomControls(true);
		// Serves cached resources when present, even stale ones, and goes to the network only
		// otherwise.
		webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the failed page with a bare HTML body holding the localized failure
				// string.
				webview.loadDataWithBaseURL(
						"",
						"<html><body>"
								+ getResources().getString(
										R.string.web_load_failure)
								+ "</body></html>", "text/html", "utf-8", "");
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView reports progress from 0 to 100, while the activity progress scale runs
				// from 0 to 10000, so 45 becomes 4500.
				MainteamActivity.this.setProgress(newProgress * 100);
			}
		});
		DT.log("main team url "
				+ dataAccess.getString("MAIN_TEAM") + "&appModuleId=" + modId);
		webview.loadUrl(dataAccess.getString("MAIN_TEAM") + "&appModuleId="
				+ modId);
	}

	@Override
	public void onBackPressed() {
		// Back first steps through page history. Only when there is no history are plugins
		// switched off and the WebView destroyed before finishing, so the view must not be used
		// after that branch. Separately, when API.checkNet returns false, the activity finishes
		// even after a history step.
		if (webview.canGoBack()) {
			webview.goBack();
		} else {
			webview.getSettings().setPluginState(WebSettings.PluginState.OFF);
			webview.getSettings().setPluginsEnabled(false);
			webview.destroy();
			super.onBackPressed();
			finish();
		}
		if (!API.checkNet(this)) {
			finish();
		}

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
