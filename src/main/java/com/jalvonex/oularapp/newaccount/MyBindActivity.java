/*
 * Shows whether the default account is bound to Weibo and to QQ, and binds or unbinds it. Tapping
 * an unbound entry opens NewSnsLoginActivity with a bind URL from AccountSys, using request code
 * 30583. Tapping a bound entry checks the network and calls the cancel method, and the result
 * comes back through onAccountComplete. Both paths re-read the default account and redraw the
 * labels through getUserData. The labels are chosen from weiboName and qqName, while the click
 * handlers decide between binding and unbinding from weiboStr and qqStr.
 */
package com.jalvonex.oularapp.newaccount;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.BasicConnectBean;
import com.jalvonex.oularapp.account.NewSnsLoginActivity;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.app_10280.R;

/**
 * 绑定第三方账号（微博和QQ）的页面：未绑定时打开绑定页面，已绑定时取消绑定
 */
public class MyBindActivity extends Activity implements AccountSys.onAccountCompleteListener, View.OnClickListener {
	/* 微博和QQ绑定 */

	public AccountSys account;
	/**
	 * Snapshot of the default account; getUserData, notifyData and notifySelf replace it with a
	 * fresh local read.
	 */
	public UserInfo user;
	public String tag;
	/**
	 * True when the last tap started a bind and false when it started an unbind; onAccountComplete
	 * uses it to pick the success toast.
	 */
	private Boolean checkBind;
	String url;
	LinearLayout ll;
	TextView title;
	Button title_left;
	private RelativeLayout btn_sina_bind;
	private RelativeLayout btn_qq_bind;
	TextView sina_name;
	TextView qq_name;
	TextView sina_bind_ornot;
	TextView qq_bind_ornot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_mybind);
		findView();
		btn_sina_bind.setOnClickListener(this);
		btn_qq_bind.setOnClickListener(this);
		title.setText(R.string.myaccount_bind);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// This is where account is first assigned, so it has to run before onResume and any click
		// handler use it.
		getUserData();

	}

	private void findView(){
		title = (TextView) findViewById(R.id.title_text);

		btn_sina_bind = (RelativeLayout)findViewById(R.id.account_sina_bind_content);

		btn_qq_bind = (RelativeLayout)findViewById(R.id.account_qq_bind_content);
		qq_name = (TextView) findViewById(R.id.qq_bind_name);
		sina_name = (TextView) findViewById(R.id.sina_bind_name);
		sina_bind_ornot = (TextView) findViewById(R.id.sina_bind_ornot);
		qq_bind_ornot = (TextView) findViewById(R.id.qq_bind_ornot);

		title_left = (Button) findViewById(R.id.btn_basic_title_back);
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the default account so the click handlers see the current bind strings; the
		// labels are redrawn only by getUserData.
		notifyData();
	}

	public void getUserData(){
		account = AccountSys.getInstance(this);
		user = account.getDefaultUserLocal();
		Log.i("acct", "snsbindActiviy getUserData :" + user.toString());
		sina_init();
		qq_init();
	}

	private void sina_init(){
		// A null or empty name shows the platform name with a "not bound" label; otherwise it
		// shows the bound name with the unbind action.
		if (user.weiboName == null || "".equals(user.weiboName)) {
			sina_name.setText(R.string.sina);
			sina_bind_ornot.setText(R.string.account_not_bind);
		} else {
			sina_name.setText(user.weiboName);
			sina_bind_ornot.setText(R.string.unbind);
		}
	}


	private void qq_init(){

		if (user.qqName == null || "".equals(user.qqName)) {
			qq_name.setText(R.string.qq);
			qq_bind_ornot.setText(R.string.account_not_bind);
		} else {
			qq_name.setText(user.qqName);
			qq_bind_ornot.setText(R.string.unbind);
		}
	}

	public void notifyData(){
		user = account.getDefaultUserLocal();
		Log.i("acct","snsbindActiviy notifyData:" + user.toString());
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()) {
		case R.id.account_sina_bind_content:
			// An empty Weibo bind string means "bind now"; anything else means the tap unbinds.
			if (user.weiboStr == null || "".equals(user.weiboStr)) {
				checkBind = true;
				url = account.getBindWeiBoUrl(user);
				intent = new Intent();
				intent.setClass(MyBindActivity.this, NewSnsLoginActivity.class);
				intent.putExtra("url", url);
				// 30583 is the request code that onActivityResult matches before refreshing.
				startActivityForResult(intent, 30583);
			} else {
				checkBind = false;
				// The listener is registered only on the unbind path, where the reply comes
				// through onAccountComplete.
				account.setOnAccountSysListener(this);
				// Without a network the tap only shows a toast, and no progress dialog is opened.
				if (API.checkNet(this)) {
					AppProgressDialog.show(this);
					account.cancelWeiBoBind(user);
					Log.i("acct","weibo onclick occured");
				} else {
					DT.showToast(getResources().getString(R.string.have_no_web));
				}
			}
			break;
		case R.id.account_qq_bind_content:
			if (user.qqStr == null || "".equals(user.qqStr)) {
				checkBind = true;
				url = account.getBindQqUrl(user);
				intent = new Intent();
				intent.setClass(MyBindActivity.this, NewSnsLoginActivity.class);
				intent.putExtra("url", url);
				startActivityForResult(intent, 30583);

			} else {
				Log.i("acct", "qqStr:" + user.qqStr);
				checkBind = false;
				account.setOnAccountSysListener(this);
				if (API.checkNet(this)) {
					AppProgressDialog.show(this);
					account.cancelQqBind(user);
				} else {
					DT.showToast(getResources().getString(R.string.have_no_web));
				}
			}
			break;
		}
	}

	public void notifySelf() {
		user = account.getDefaultUserLocal();
		Log.i("acct", "BindItem notifyData+tag:" + tag + user.toString());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only RESULT_OK returns refresh the screen, for example after a successful bind in
		// NewSnsLoginActivity.
		if (resultCode == RESULT_OK) {
			if (requestCode == (30583) && resultCode == RESULT_OK) {

				this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						DT.log("bind success and refresh ui");
						getUserData();
						notifySelf();

					}
				});
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAccountComplete(BasicConnectBean bean) {
		// An error code of "0" means success: the toast matches checkBind and the labels are
		// redrawn; any other code shows the server message. The progress dialog is cancelled
		// either way.
		if (bean.getErr_code().equals("0")) {
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (checkBind) {
						DT.showToast(getResources().getString(
								R.string.bind_success));
					} else {
						DT.showToast(getResources().getString(
								R.string.unbind_success));
					}
					getUserData();
					notifySelf();

					Log.i("acct","run on AccountComplete:" + tag);

				}

			});

		} else {
			DT.showToast(getResources().getString(R.string.error_operator)
					+ bean.getErr_msg());
		}
		AppProgressDialog.cancel();
	}
}
