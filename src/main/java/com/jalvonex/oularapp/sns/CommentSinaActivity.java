/*
 * Lets the user write a comment or a reply on one shared post, sends it on a worker thread and
 * reports the outcome to the screen that opened it. onCreate reads the post, the action and an
 * optional cid and name from the intent extras. It also opens the keyboard after 100 ms and keeps
 * a counter of the characters left against num. Pressing send URL-encodes the text, adds an
 * "@name:" prefix for replies, builds a request URL from stored settings chosen by app_sns_type
 * and parses the response into sns. The handler then shows a success or failure toast, sets
 * RESULT_OK only when err_code is "0", and finishes.
 */
package com.jalvonex.oularapp.sns;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.javabean.SNS;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.app_10280.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

public class CommentSinaActivity extends Activity {
	private Button btn_back;
	private Button btn_send;
	private EditText edit_content;
	private TextView text_title;
	private SnsBean weibo;
	private String action;
	private String cid;
	private String name;
	private SNS sns;
	private DataAccess dataAccess;
	private String content;
	private TextView hasnumTV;
	/**
	 * Length limit for the comment; the counter shows num minus the current length, e.g. 140 - 25
	 * = 115.
	 */
	int num=140;
  	TextView hasnum;
	/**
	 * Runs on the main thread after the send thread posts message 0, and reads the sns field that
	 * the thread wrote just before.
	 */
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			AppProgressDialog.cancel();
			switch (msg.what) {
			case 0:
				if (sns != null) {
					// Only err_code "0" counts as success; RESULT_OK lets the launching list
					// reload. A null sns counts as failure.
					if (sns.getErr_code().equals("0")) {
						DT.showToast(CommentSinaActivity.this,getResources().getString(R.string.share_success));
						setResult(RESULT_OK);
					} else {
						DT.showToast(CommentSinaActivity.this,getResources().getString(R.string.share_fail));
					}
				} else {
					DT.showToast(CommentSinaActivity.this,getResources().getString(R.string.share_fail));
				}
				break;
			}
			// Called outside the switch, so the screen closes after any message, whether the send
			// succeeded or failed.
			finish();

		};
	};

	private View.OnClickListener button = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_basic_title_back:
				finish();
				break;
			case R.id.btn_basic_title_right:
				// An empty text shows an inline error on the editor and sends nothing.
				if (edit_content.getText().toString().length() == 0) {
					edit_content.setError(getResources().getString(R.string.input_prompt));
				} else {
					AppProgressDialog.show(CommentSinaActivity.this,getResources().getString(R.string.comment_sending));
					// The network request must not run on the UI thread, so the worker builds the
					// URL, fetches the response and hands off to handle.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Encoded so the text can travel as a query parameter, e.g. a
								// space becomes "+".
								content = URLEncoder.encode(edit_content.getText().toString(), "utf-8");
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
							// cid is "" unless the caller passed one (see onCreate), so a
							// non-empty cid marks a reply. The target's name is then prefixed,
							// e.g. "@bob:" plus the encoded text.
							if (!"".equals(cid)) {
								try {
									content = "@"+ URLEncoder.encode(name, "utf-8")+ ":" + content;
								} catch (UnsupportedEncodingException e) {
									content = "@" + name + ":" + content;
									e.printStackTrace();
								}
							}
							String url ="";
							// The provider comes from the stored app_sns_type, which defaults to
							// "sina". The sina and qq URLs differ only in the type parameter and
							// in which stored value (sinaupdate or qqupdate) goes into str.
							if("sina".equals(dataAccess.getString("app_sns_type", "sina"))){
								url = dataAccess.getString("SERVER_WEIBO_APPID")
								+ "&a="+action+"&type=sina&str="+dataAccess.getString("sinaupdate", "")
								+ "&comment=" + content + "&id="
								+ weibo.aid + "&cid=" + cid;
							} else if("qq".equals(dataAccess.getString("app_sns_type", "sina"))){
								url = dataAccess.getString("SERVER_WEIBO_APPID")
								+ "&a="+action+"&type=qq&str="+dataAccess.getString("qqupdate", "")
								+ "&comment=" + content + "&id="
								+ weibo.aid + "&cid=" + cid;
							} else if("rr".equals(dataAccess.getString("app_sns_type", "sina"))){
							
							}
							// Blocking fetch and parse on this worker thread; message 0 then
							// passes control to handle.
							sns = SAXMain.readSinaForward(url);
							handle.sendEmptyMessage(0);
						}
					});
					thread.start();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.sns);
		dataAccess = new DataAccess(this);
		findViews();
		setListeners();
		// The keyboard toggle runs once, 100 ms later, on the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) edit_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
		text_title.setText(R.string.comment_sns);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			weibo = (SnsBean) bundle.getSerializable("weibo");
			action = bundle.getString("action");
			// A missing cid or name becomes "", which the send code treats as a new comment rather
			// than a reply.
			cid = bundle.getString("cid") == null ? "" : bundle.getString("cid");
			name = bundle.getString("name") == null ? "" : bundle.getString("name");
		} else {
			DT.showToast(this, getResources().getString(R.string.data_error));
			finish();
		}
		// Places the cursor at the end of any existing text and fills in the counter before the
		// first edit.
		Editable etext = edit_content.getText();
		Selection.setSelection(etext, etext.length());
		hasnumTV.setText((num-edit_content.length())+"");
		edit_content.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//监听前的文本
            private int selectionStart ;
            private int selectionEnd ;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Keeps the new text so afterTextChanged can compare its length with num.
                temp = s;
            }
            @Override
            public void afterTextChanged(Editable s) {
            	// Updates the counter on every edit. Once the text is longer than num, the
            	// character just before the cursor is removed and the text is set again.
            	int number = num-s.length();
            	hasnumTV.setText(""+number);
                selectionStart = edit_content.getSelectionStart();
                selectionEnd = edit_content.getSelectionEnd();
                if (temp.length() > num) {
                    s.delete(selectionStart-1, selectionEnd);
                    int tempSelection = selectionEnd;
                    edit_content.setText(s);
                    edit_content.setSelection(tempSelection);
                }
            }
        });
	}

	/**
	 * Binds the views of R.layout.sns and turns the title bar's right button into the visible send
	 * button.
	 */
	private void findViews() {
		hasnumTV = (TextView) findViewById(R.id.textview_show_nums);

		text_title = (TextView) findViewById(R.id.title_text);
		btn_back = (Button) findViewById(R.id.btn_basic_title_back);
		btn_send = (Button) findViewById(R.id.btn_basic_title_right);
		edit_content = (EditText) findViewById(R.id.editview_sns);
		btn_send.setVisibility(View.VISIBLE);
		btn_send.setBackgroundResource(R.drawable.fans_message_btn);
		btn_send.setText(R.string.comment_sina_send);
	}

	/**
	 * Both title buttons share one listener, which tells them apart by view id.
	 */
	private void setListeners() {
		btn_back.setOnClickListener(button);
		btn_send.setOnClickListener(button);
	}
	
	/*****
	 * 统计 友盟
	 * ****/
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
