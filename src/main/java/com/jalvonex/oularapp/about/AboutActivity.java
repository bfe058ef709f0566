package com.jalvonex.oularapp.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.HttpResponese;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.AppCustom;
import com.jalvonex.oularapp.lib.AppInfo;

public class AboutActivity extends BasicNaviableActivity {

	private TextView appName;
	private TextView appVersion;
	private WebView webview;
	private CopyRight copyRight;
	private AppInfo appInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this); // 错误上报
		addContentView(R.layout.about);
		linearBasic.setBackgroundColor(Color.parseColor("#000000"));
		titleText.setText(getResources().getString(R.string.setting_about));

		appInfo = ((AppCustom) getApplication()).getInfo();
		findViews();
		appName.setText(appInfo.getAppName());
		appVersion.setText("V" + getVersionName());
		// The stored value gets "&appModuleId=..." appended, so it is expected to already carry a
		// query string; an empty stored value gives a URL starting with "&".
		new HttpResponese(this, dataAccess.getString("COPYRIGHT", "")+ "&appModuleId=" + modId, modId,new HttpResponese.RequestDataListener() {

					@Override
					public void getData(Object obj) {
						if (obj != null) {
							copyRight = (CopyRight)obj;
							loadWebview(copyRight.content == null ? "" : copyRight.content);
						}
					}
				});

	}

	private void findViews() {
		appName = (TextView) findViewById(R.id.about_appname);
		appVersion = (TextView) findViewById(R.id.about_version);

	}

	private void loadWebview(String data) {
		webview = (WebView) findViewById(R.id.about_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setDefaultTextEncodingName("UTF-8");
		webview.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Color 0 is fully transparent, so the drawable set next shows through.
		webview.setBackgroundColor(0); // 设置背景色
		webview.setBackgroundResource(R.drawable.weibo_unbind_background);
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps link clicks inside this WebView
				// instead of opening another app.
				view.loadUrl(url);
				return true;
			}

		});
		// The content is inserted into the body unescaped, so it is rendered as HTML.
		webview.loadDataWithBaseURL("", "<html><body>" + data + "</body></html>","text/html", "utf-8", "");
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

	/**
	 * 获取当前版本号
	 * @return版本号
	 */
	private String getVersionName() {
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		String s = "";
		try {
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			s = packInfo.versionName;
		} catch (Exception e) {

		}
		return s;

	}

}
