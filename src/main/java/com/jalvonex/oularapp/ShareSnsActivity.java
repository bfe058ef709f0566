/*
 * Lets the user edit a share message held to num characters and sends it on a worker thread.
 * onCreate prefills the text from intent extras and trims it, and a TextWatcher keeps the
 * remaining-count label and the cap in force while typing. The send button runs either a forward
 * request through SAXMain or sendSNS's form post; both store their result in the shared sns field
 * and then message handle. handle closes the progress dialog, reports the outcome from err_code
 * and finishes the activity. Endpoints and per-service values come from settings stored in
 * DataAccess.
 */
package com.jalvonex.oularapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.handler.SAXSNS;
import com.jalvonex.common.javabean.SNS;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.app_10280.R;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Edits and sends a share text. TYPE_WEIBO with no action forwards through the SNS_FORWARD URL;
 * every other case posts a form to SNS_PUB_NEW. Either result ends in handle.
 */
public class ShareSnsActivity extends Activity {
	private DataAccess dataAccess;
	private EditText edit_content;
	private TextView text_title;
	private String action;
	private int type;
	private String picUrl;
	private String content;
	/**
	 * Written on the worker thread and read by handle on the main thread once the message arrives;
	 * sendSNS also returns it.
	 */
	private SNS sns;
	/**
	 * Raw response body, set only on HTTP 200; being a field, it keeps an earlier value across
	 * calls.
	 */
	private String xml;
	private String Shareurl;
	private String aid;
	TextView hasnum;
	private String descContent;

	/**
	 * Character cap for the counter and for trimming.
	 */
	int num = 100;
	private Button btn_back, btn_send;
	private TextView hasnumTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.sns);
		dataAccess = new DataAccess(this);
		findViews();
		setListeners();
		Intent in = getIntent();
		type = in.getIntExtra("type", 0);
		content = in.getStringExtra("text");
		picUrl = in.getStringExtra("picUrl");
		// 分享出去的稿件地址
		Shareurl = in.getStringExtra("url");
		descContent = in.getStringExtra("desc_content");
		if (type == DataSet.TYPE_WEIBO) {
			aid = in.getStringExtra("aid");
			text_title.setText(content);
			if (descContent != null) {
				// Title and description are joined, then trimmed with an ellipsis: with num 100, a
				// 120-character result keeps 97 characters plus "...", exactly 100.
				content = content + ":" + descContent;
				if (content.length() > num) {
					content = content.substring(0, num - 3) + "...";
				}
			}
		} else {
			action = in.getStringExtra("action");
			text_title.setText(getResources().getString(R.string.share));
			if (content != null && content.length() > num) {
				// Other types are cut to num with no ellipsis; null content skips the trim.
				content = content.substring(0, num);
			}
		}
		edit_content.setText(content);
		Editable etext = edit_content.getText();
		// Places the cursor after the prefilled text.
		Selection.setSelection(etext, etext.length());
		// Label shows characters left, e.g. 100 - 37 = 63.
		hasnumTV.setText((num - edit_content.length()) + "");
		edit_content.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The count is computed before any trim, so a paste reaching 105 shows -5 at
				// first; the delete and setText below run this watcher again, which sets the label
				// to 0.
				int number = num - s.length();
				hasnumTV.setText(number + "");
				selectionStart = edit_content.getSelectionStart();
				selectionEnd = edit_content.getSelectionEnd();

				try {
					// temp is the text captured in onTextChanged; everything past num is deleted,
					// and the cursor goes back to the selection end read before the change. The
					// catch absorbs a failing setSelection, e.g. when that position lies past the
					// shortened text.
					if (temp.length() > num) {
						s.delete(num, temp.length());
						int tempSelection = selectionEnd;
						edit_content.setText(s);
						edit_content.setSelection(tempSelection);
					}
				} catch (Exception e) {

				}
			}

		});
	}

	private void findViews() {
		hasnumTV = (TextView) this.findViewById(R.id.textview_show_nums);
		text_title = (TextView) findViewById(R.id.title_text);
		btn_back = (Button) findViewById(R.id.btn_basic_title_back);
		btn_send = (Button) findViewById(R.id.btn_basic_title_right);
		btn_send.setVisibility(View.VISIBLE);
		edit_content = (EditText) this.findViewById(R.id.editview_sns);
	}

	private void setListeners() {
		btn_back.setOnClickListener(button);
		btn_send.setOnClickListener(button);
	}

	private View.OnClickListener button = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.btn_basic_title_back:
				finish();
				break;
			// 发送状态
			case R.id.btn_basic_title_right:
				// Empty text shows an error on the field and starts no thread.
				if (edit_content.getText().toString().length() == 0) {
					edit_content.setError(getResources().getString(R.string.input_prompt));
					return;
				}
				AppProgressDialog.show(ShareSnsActivity.this,getResources().getString(R.string.comment_sending));
				Thread thread = new Thread(new Runnable() {
					public void run() {
						// action is read from the intent only for types other than TYPE_WEIBO, so
						// TYPE_WEIBO always takes this forward branch.
						if (type == DataSet.TYPE_WEIBO
								&& action == null) {
							try {
								// The comment is URL-encoded here because it is concatenated
								// straight into the query string; in sendSNS, UrlEncodedFormEntity
								// does the encoding instead.
								content = URLEncoder.encode(
										edit_content.getText().toString(),
										"utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							String url = "";
							// The stored app_sns_type decides which stored value goes in str and
							// which type tag is sent; a missing key is treated like this first
							// branch.
							if ("sina".equals(dataAccess.getString(
									"app_sns_type", "sina"))) {
								url = dataAccess.getString("SNS_FORWARD")
										+ "&str="
										+ dataAccess
												.getString("sinaupdate", "")
										+ "&comment=" + content
										+ "&faram=" + aid + "&type=" + "sina";
							} else if ("qq".equals(dataAccess.getString(
									"app_sns_type", "sina"))) {
								url = dataAccess.getString("SNS_FORWARD")
										+ "&str="
										+ dataAccess.getString("qqupdate", "")
										+ "&comment=" + content
										+ "&faram=" + aid + "&type=" + "qq";
							} else if ("rr".equals(dataAccess.getString(
									"app_sns_type", "sina"))) {
							}
							sns = SAXMain.readSinaForward(url);
							// Each branch sends exactly one message, so the dialog is cancelled
							// and the activity finished once.
							handle.sendEmptyMessage(0);
						} else {
							// action is both the service key passed to getSnstype and the
							// DataAccess key whose stored value is sent as str.
							sns = sendSNS(action,
									edit_content.getText().toString(),
									dataAccess.getString(action, ""),
									picUrl);
							handle.sendEmptyMessage(0);
						}
					}
				});
				thread.start();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Created along with the activity, so its messages run on the main thread, where the UI calls
	 * below are allowed. Every outcome finishes the activity; RESULT_OK is set only when err_code
	 * is "0".
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			AppProgressDialog.cancel();
			if (sns != null) {
				if (sns.getErr_code().equals("0")) {
					DT.showToast(ShareSnsActivity.this,getResources().getString(R.string.share_success));
					setResult(RESULT_OK);
				} else {
					DT.showToast(ShareSnsActivity.this,getResources().getString(R.string.share_fail));
				}
			} else {
				DT.showToast(ShareSnsActivity.this,getResources().getString(R.string.share_fail));
			}
			finish();
		};
	};

	/**
	 * @param action
	 * @return （返回转发微博的类型）
	 */
	public String getSnstype(String action) {
		// Maps the action key to a service tag, e.g. "rrupdate" gives "rr"; null or an unknown key
		// keeps the default set here.
		String snsType = "sina";
		if ("sinaupdate".equals(action)) {
			snsType = "sina";
		} else if ("qqupdate".equals(action)) {
			snsType = "qq";
		} else if ("rrupdate".equals(action)) {
			snsType = "rr";
		}
		return snsType;
	}

	/**
	 * 分享微博方法
	 * 
	 * @param action
	 * @param comment
	 * @param str
	 * @param picUrl
	 * @return xml解析之后实体类
	 */
	public SNS sendSNS(String action, String comment, String str,
			String picUrl) {
		SAXParserFactory sf = SAXParserFactory.newInstance();
		try {
			String url = dataAccess.getString("SNS_PUB_NEW");
			HttpPost httpPost = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The share address is appended URL-decoded, so it reads as plain text in the message.
			if (Shareurl != null && !"".equals(Shareurl)) {
				comment += getResources().getString(R.string.address_is) + URLDecoder.decode(Shareurl);
			}
			comment += " (" + getResources().getString(R.string.share_from) + " Oular)";
			params.add(new BasicNameValuePair("comment", comment));
			params.add(new BasicNameValuePair("str", str));
			params.add(new BasicNameValuePair("type", getSnstype(action)));
			// The image URL is sent for every service tag except "qq".
			if (!"qq".equals(getSnstype(action))) {
				params.add(new BasicNameValuePair("picurl", picUrl));
			}
			// The form body is encoded as UTF-8, so comment needs no encoding beforehand.
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpClient client = new DefaultHttpClient();
			HttpResponse httpResponse = client.execute(httpPost);
			// A non-200 reply leaves xml unchanged; if it was never set, nothing is parsed and the
			// current sns is returned.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				xml = EntityUtils.toString(httpResponse.getEntity());
			}
			if (xml != null) {
				SAXParser sp = sf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				// 不解析外部实体
				xr.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				SAXSNS xh = new SAXSNS();
				xr.setContentHandler(xh);
				xr.parse(new InputSource(new StringReader(xml)));
				// If parsing throws, the catches below leave sns as it was.
				sns = xh.getSns();
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sns;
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
