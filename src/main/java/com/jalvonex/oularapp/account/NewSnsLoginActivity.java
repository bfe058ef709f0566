/*
 * Runs a social-account binding login inside a WebView. It loads the URL from the "url" extra and
 * follows every redirect in place. When a callback page from the service host or the RenRen bind
 * host finishes loading, it injects a JavaScript alert of the page's HTML. onJsAlert catches that
 * alert and hands the message to parseMsg, which uses handleStr to turn it into XML and parses it
 * with BasicConnectHandler. The returned error code decides the toast, whether setAccountInfo
 * stores the user on a background thread, and the result; session cookies are removed on destroy.
 */
package com.jalvonex.oularapp.account;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class NewSnsLoginActivity extends Activity{
	
	public final static String TAG = "NewSnsLoginActivity";
	WebView webview;
	String LoginUrl;
	public AccountSys account;
	/**
	 * Replaced on every setAccountInfo call; the background thread started there reads this field,
	 * not the method argument.
	 */
	UserInfo returnInfo = new UserInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run before setContentView below, otherwise the window feature cannot be requested;
		// it enables the title-bar progress that onProgressChanged feeds.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		setTitle(getResources().getString(R.string.progressbar_title)+"...");
		
		LoginUrl = getIntent().getStringExtra("url");
		
		webview = new WebView(this);
		
		initWebView(LoginUrl);
		
		setContentView(webview);
	}
	
	public void initWebView(String LoginUrl){
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		webview.setLayoutParams(new ViewGroup.LayoutParams(lp));
		WebSettings mWebSt = webview.getSettings();
		
		mWebSt.setJavaScriptEnabled(true);
		mWebSt.setSaveFormData(false);
		mWebSt.setSavePassword(false);
		mWebSt.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebSt.setDefaultTextEncodingName("UTF-8");
		
		webview.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces whatever failed with a one-line page holding the localized failure
				// text.
				webview.loadDataWithBaseURL("", "<html><body>"+
		    			getResources().getString(R.string.web_load_failure)
		    			+"</body></html>", "text/html", "utf-8", "");
			}
			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i(TAG, "url is:"+url);
				
				setTitle(getResources().getString(R.string.login_sns));
				
				// Asks the loaded page to alert its own HTML, so the reply body reaches onJsAlert
				// as the alert message.
				if(url.startsWith("http://service.example/index.php?")){
					view.loadUrl("javascript:alert(document.documentElement.innerHTML);"); 
				}else if(url.startsWith("http://203.0.113.10/") && url.contains("code")
						&&url.contains("bindToRenRen")){
					Log.i(TAG, "this  rr url can cause alert:"+url);
					view.loadUrl("javascript:alert(document.documentElement.innerHTML);");
				}else{
					super.onPageFinished(view, url);
				}
				
			}
			
			
		});
		
		webview.setWebChromeClient(new WebChromeClient(){

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Confirming releases the page's script, and returning true below stops the
				// WebView from showing its own dialog.
				result.confirm();
				
				Log.i(TAG, " onJsAlert url is:"+url);
				// only the bind callback page's own reply (the alert onPageFinished asks it for) is read
				if(url.startsWith("http://service.example/index.php?")&&url.contains("type=")&&url.contains("bindAccount")){
					// Swaps the shown page for an empty document before the reply is parsed.
					view.loadData("<html><body></body></html>", "text/html", "utf-8");
					AppProgressDialog.show(NewSnsLoginActivity.this);
					parseMsg(message);
					Log.i(TAG, "onJsAlert message:"+message);
					
					AccountSys.getInstance(NewSnsLoginActivity.this).getAllUserInfoFromUrl();
					NewSnsLoginActivity.this.finish();
				}
				// The RenRen reply is parsed the same way, but without the progress dialog or the
				// refresh of all user info.
				if(url.startsWith("http://203.0.113.10/") && url.contains("code")
						&&url.contains("bindToRenRen")){
					Log.i(TAG, "onJsAlert RenRen message:"+message);
					parseMsg(message);
					NewSnsLoginActivity.this.finish();
				}
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// WebView progress runs 0 to 100 while window progress runs 0 to 10000, so 50
				// percent becomes 5000.
				setProgress(newProgress*100);
			}
		});
		
		webview.loadUrl(this.LoginUrl);
	}
	
	/**
	 * Removes the first empty head element from the alerted HTML and puts an XML declaration in
	 * front, so the SAX parser sees a document.
	 */
	public String handleStr(String message){
		String str=message;

		StringBuffer sbf = new StringBuffer(str) ;
        try{          
            String strHead = "<head></head>";          
            int i = str.indexOf(strHead) ;

            // If the head element is absent, indexOf gives -1 and delete throws. The exception is
            // swallowed and the text is returned unchanged, without the declaration.
            sbf.delete(i, i+strHead.length()) ;
            
            sbf.insert(0, "<?xml version=\"1.0\" encoding=\"utf-8\"?>");
                     
        }catch(Exception e){                 
        }         
        return sbf.toString();  
	}
	
	public void parseMsg(String message){
		String xmlText = handleStr(message);
		try{
		
				InputStream in = new ByteArrayInputStream(xmlText.getBytes());
				BasicConnectHandler defaulthandler = new BasicConnectHandler();
		    	SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				parser.parse(in, defaulthandler);
				
				BasicConnectBean basicBean = defaulthandler.getFeedBackBean();
				UserInfo info = defaulthandler.getFeedBackBean().getUser();
				
				AppProgressDialog.cancel();
				
				// 0 means bound: the user is saved and RESULT_OK set. 1 means failure. 2 means
				// already bound, and the user is still saved. 3 means bound by another account,
				// whose uid goes into the toast. A non-numeric code throws and ends in the catch
				// below.
				switch(Integer.parseInt(basicBean.getErr_code())){
				case 0:
				    DT.showToast(getResources().getString(R.string.bind_success));
					setAccountInfo(info);
					setResult(Activity.RESULT_OK);
					break;
				case 1:
					DT.showToast(getResources().getString(R.string.bind_failure));
					break;
				case 2:
				    DT.showToast(getResources().getString(R.string.sns_account_have_bind));
				    setAccountInfo(info);
				    break;
				case 3:
					DT.showToast(getResources().getString(R.string.sns_account_have_bind_by)+info.uid+getResources().getString(R.string.sns_account_login_by));
					break;
				default:
					break;
				}
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		clearCache();
	}
	
	private void clearCache(){
		// The sync manager is created before the cookie manager is used; clearing session cookies
		// makes the next binding start without the old login session.
		CookieSyncManager cookieSyncMgr = CookieSyncManager.createInstance(this);
		cookieSyncMgr.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
	}
	public void setAccountInfo(UserInfo info){
		
		returnInfo = info;
		account = AccountSys.getInstance(this);
		
		// The database write runs off the main thread, so the activity may already be finishing
		// when it completes.
		new Thread(new Runnable() {
			public void run() {
				account.dbHelp.updateUserInfo(returnInfo);
			}
		}).start();
     }
	
}
