/*
 * Hosts one of three display modes chosen by the "from" extra. A shared WebViewClient keeps link
 * navigation inside the WebView, replaces a failed page with a notice and shows the progress bar
 * while a page loads. onPause and onResume pause and resume the WebView's timers and call its
 * onPause and onResume through reflection; when the activity is finishing, onPause also blanks the
 * page and the layout. In video mode, back walks the web history and switches plugins off before
 * leaving.
 */
package com.jalvonex.oularapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.app_10280.R;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Shows a large image in a WebView (from TYPE_WEIBO or TYPE_VIDEO) or in an ImageView loaded from the local
 * photoalbum folder (from TYPE_FAV).
 */
public class ShowBigImage extends Activity {

	private WebView webview;
	private DataAccess dataAccess;
	private Button btn_back;
	private int from;
	/**
	 * Album file names in listFiles order; the "id" extra indexes this list, and an index outside
	 * it makes get throw.
	 */
	private ArrayList<String> item = new ArrayList<String>();
	private ImageView show_fav_photo;
	private ProgressBar progressBar;

	boolean isFirst = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		dataAccess = new DataAccess(this);
		setContentView(R.layout.show_big_image);

		findViews();
		webview.setWebViewClient(new WebViewClient() {

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading each link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// A failed load is replaced by a fixed notice page.
				webview.loadData("<html><body>网页加载失败，请检查网络</body></html>",
						"text/html", "utf-8");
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
		Bundle extras = getIntent().getExtras();
		from = extras.getInt("from");
		if (from == DataSet.TYPE_WEIBO) {
			show_fav_photo.setVisibility(View.GONE);
			webview.loadUrl(extras.getString("url"));
		} else if (from == DataSet.TYPE_FAV) {
			webview.setVisibility(View.GONE);
			File photofile = new File(dataAccess.getString("STORE")
					+ "photoalbum");
			File[] files = photofile.listFiles();

			for (File currentFile : files) {
				String fileName = currentFile.getName();
				item.add(fileName);
			}
			int position = extras.getInt("id");
			Bitmap originalImage = BitmapFactory.decodeFile(dataAccess
					.getString("STORE")
					+ "photoalbum/" + item.get(position));
			show_fav_photo.setImageBitmap(originalImage);

		} else if (from == DataSet.TYPE_VIDEO) {
			show_fav_photo.setVisibility(View.GONE);
			// setInitialScale takes a percentage, so video pages open at 25%.
			webview.setInitialScale(25);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setVisibility(View.VISIBLE);
			webview.getSettings().setPluginState(WebSettings.PluginState.ON);
			webview.getSettings().setPluginsEnabled(true);
			webview.getSettings().setDefaultTextEncodingName("UTF-8");
			webview.getSettings().setBuiltInZoomControls(true);
			// A fixed mobile browser user-agent string is sent, for video pages only.
			webview.getSettings().setUserAgentString("Mozilla/5.0 (iPhone Simulator; U; CPU iPhone OS 4_1 like Mac OS X; en-us) AppleWebKit/532.9 (KHTML, like Gecko) Mobile/8B117");
			webview.loadUrl(extras.getString("url"));
		}
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void findViews() {
		progressBar = (ProgressBar) findViewById(R.id.showbig_progressbar_loading);
		webview = (WebView) findViewById(R.id.webview_show_bigimage);
		btn_back = (Button) findViewById(R.id.btn_show_iamge_back);
		show_fav_photo = (ImageView) findViewById(R.id.imageview_show_fav_photo);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		webview.pauseTimers();
		// When closing, loading about:blank and swapping in an empty FrameLayout take the page and
		// its media off screen before the activity goes.
		if (isFinishing()) {
			webview.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
		callHiddenWebViewMethod("onPause");
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		webview.resumeTimers();
		callHiddenWebViewMethod("onResume");

	}

	@Override
	public void onBackPressed() {
		// 判断网络状态
		if (API.checkNet(this)) {
		} else {
			finish();
		}

		// For TYPE_VIDEO, back walks the web history. Plugins are switched off only when there is no page
		// left to go back to.
		if (from == DataSet.TYPE_VIDEO) {
			if (webview.canGoBack()) {
				// 网页后退
				webview.goBack();
			} else {
				// Plugins are switched off only when there is no page history left, just before
				// leaving.
				webview.getSettings().setPluginState(WebSettings.PluginState.OFF);
				webview.getSettings().setPluginsEnabled(false);
				super.onBackPressed();
				finish();
			}
		} else {
			finish();
		}

	}
	
	/**
	 * Looks up a public no-argument WebView method by name at runtime and invokes it; if the
	 * method is absent or the call fails, the exception is swallowed and nothing happens.
	 */
	private void callHiddenWebViewMethod(String name){ 
        if(null==webview) return; 
        try{ 
            Method method = WebView.class.getMethod(name); 
            method.invoke(webview); 
        }catch (NoSuchMethodException ex) { 
        }catch (IllegalAccessException ex) { 
        }catch (InvocationTargetException ex) { 
        } 
    }
}
