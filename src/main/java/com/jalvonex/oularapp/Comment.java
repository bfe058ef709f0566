/*
 * Screen for posting a comment on a target given by the intent's id, idtype and modId. Send trims
 * the text, and a worker thread then posts it as a form, together with the user's id and nickname,
 * to the COMMENT_URL held in DataAccess. The XML reply is parsed into a Result. The worker and the
 * main thread communicate through handler: message 0 shows a progress dialog, and message 1 hides
 * it and reports the stored result. Lifecycle methods also forward errors, pause and resume to an
 * analytics agent.
 */
package com.jalvonex.oularapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.handler.SAXResult;
import com.jalvonex.common.javabean.Result;
import com.jalvonex.oularapp.app_10280.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
* 评论类
*/
public class Comment extends Activity {

	private Button backButton;// 返回button
	private EditText editcomment;
	private Button send;
	/**
	 * Holds the last response body and is replaced only on HTTP 200.
	 */
	private String xml;
	private String id;// 评论目标ID
	private String idtype;// 评论目标类型
	private String message;// 评论内容
	private String vname;// 用户名
	private String modId;
	DataAccess dataAccess;
	/**
	 * Written by the worker thread and read in the handler on message 1, which is sent only after
	 * comment returns.
	 */
	private Result result;// 评论结果类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	com.mobclick.android.MobclickAgent.onError(this);
		setContentView(R.layout.comment);
		dataAccess = new DataAccess(this);
		editcomment = (EditText) findViewById(R.id.edit_comment);
		backButton = (Button) findViewById(R.id.btn_back);
		send = (Button) findViewById(R.id.btn_send);
		Intent intent = this.getIntent();
		id = intent.getStringExtra("id");
		idtype = intent.getStringExtra("idtype");
		// Uses the default profile name string when no nickname is saved.
		vname = dataAccess.getString("nickname", getResources().getString(R.string.profile_default_name));
		modId = intent.getStringExtra("modId");
		Timer timer = new Timer();
		// Runs 100 ms later on the Timer's thread, giving the edit field time to appear before the
		// soft keyboard is toggled.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editcomment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
		
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				message = editcomment.getText().toString().trim();
				// An empty or whitespace-only message sets an error on the field and sends
				// nothing.
				if (message!=null&&!"".equals(message)) {
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The request runs off the main thread, and the two messages bracket
							// it so the dialog stays up while it runs.
							handler.sendEmptyMessage(0);
							result = comment(idtype, id,
									dataAccess.getString("appuid", "408366772"),
									vname, message,modId);
							handler.sendEmptyMessage(1);
						}
					});
					thread.start();
				}else{
					editcomment.setError(getResources().getString(
							R.string.comment_null));
				}
			}
		});
	}
	/**
	 * Created on the main thread, so handleMessage runs there and can update views and the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				AppProgressDialog.show(Comment.this,getResources().getString(R.string.comment_sending));
				break;
			case 1:
				AppProgressDialog.cancel();
				// An err_code of 0 means success, so the caller gets RESULT_OK and the screen
				// closes. A null result, from any exception in comment, shows the no-network
				// toast, and any other code shows the server's err_msg.
				if (result!=null&&result.err_code == 0) {
					DT.showToast(Comment.this,
							getResources().getString(R.string.comment_success));
					setResult(RESULT_OK);
					finish();
				}else{
					if (null==result) {
						API.showToastNoNet(Comment.this);
					}else{
						if (result.err_code != 0) {
							DT.showToast(Comment.this, result.err_msg);
						}
					}
				}
				
				break;
			}


		}
	};

	/**
	 * 发表评论方法
	 */
	public Result comment(String idtype, String id, String vid, String vname,
			String message,String modId) {
		// Returns the parsed Result, or null when any step, whether the request or the parse,
		// throws.
		SAXParserFactory saxParserFactory = null;
		SAXParser saxParser = null;
		XMLReader xmlReader = null;
		saxParserFactory = SAXParserFactory.newInstance();
		// Keep external entities out of the server response; ignored where unsupported
		try {
			saxParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception ignored) {
		}
		try {
			String url = dataAccess.getString("COMMENT_URL");
			HttpPost httpRequest = new HttpPost(url);

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("idtype", idtype));
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("vid", vid));
			params.add(new BasicNameValuePair("vname", vname));
			params.add(new BasicNameValuePair("message", message));
			params.add(new BasicNameValuePair("appModuleId", modId));
			// Fields are sent URL-encoded as UTF-8, so non-ASCII names and messages are carried
			// correctly.
			httpRequest.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest);

			// Any other status leaves xml at its earlier value, and that value is what gets
			// parsed.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				xml = EntityUtils.toString(httpResponse.getEntity());
			}

			saxParser = saxParserFactory.newSAXParser();
			xmlReader = saxParser.getXMLReader();
			SAXResult saxResultHandler = new SAXResult();
			xmlReader.setContentHandler(saxResultHandler);
			// SAXResult builds the Result as parse events arrive, so getResult is called only
			// after parsing finishes.
			xmlReader.parse(new InputSource(new StringReader(xml)));
			result = saxResultHandler.getResult();

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return result;
	}

    @Override
    protected void onPause() {
        super.onPause();
        com.mobclick.android.MobclickAgent.onPause(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        com.mobclick.android.MobclickAgent.onResume(this);
    }
}
