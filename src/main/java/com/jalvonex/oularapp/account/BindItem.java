/*
 * Builds and drives one row of an account-binding list for the channel named by tag. The row shows
 * a name, an icon and a button, all taken from the UserInfo fields for that channel. Binding opens
 * NewSnsLoginActivity with a URL from AccountSys. Unbinding registers this item as the AccountSys
 * listener, shows a progress dialog and calls the channel's cancel method. onAccountComplete then
 * shows a toast, reloads the default local user through notifySelf and redraws the row. checkBind
 * records which kind of click came last so that the success toast matches it.
 */
package com.jalvonex.oularapp.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

/**
 * Implements the completion listener only for unbind requests, since only the unbind buttons
 * register it.
 */
class BindItem implements AccountSys.onAccountCompleteListener {
	public String tag;
	String url;
	/**
	 * Root view of the row, inflated with no parent; the caller is expected to place it in a
	 * container.
	 */
	public View ll;
	private TextView nameTv;
	private ImageView iconIv;
	private Button bindFuncBtn;
	private AccountSys account;
	private Activity act;
	/**
	 * Set by every bind (true) or unbind (false) click, then read in onAccountComplete to pick the
	 * success message; it stays null until the first click.
	 */
	private Boolean checkBind;
	private UserInfo user;
	/**
	 * The constant names must match the tag strings exactly, because setViewState converts the tag
	 * with Channel.valueOf.
	 */
	enum Channel {
		weibo, qq, rr
	};

	Intent intent;

	public BindItem(Activity act, UserInfo user, String tag) {
		super();
		ll = act.getLayoutInflater().inflate(R.layout.z_account_binditem, null);
		nameTv = (TextView) (ll.findViewById(R.id.sns_bind_tv));
		iconIv = (ImageView) (ll.findViewById(R.id.sns_bind_iv));
		bindFuncBtn = (Button) (ll.findViewById(R.id.sns_bind_btn));
		this.account = AccountSys.getInstance(act);
		this.act = act;
		init(user, tag);
	}

	/**
	 * Only stores the user and tag; views change only when setViewState runs afterwards.
	 */
	public void init(UserInfo user, String tag) {
		this.user = user;
		this.tag = tag;
	}

	/**
	 * Replaces the held user with the default local user and redraws; onAccountComplete calls it
	 * after a success so the row shows the new binding state.
	 */
	public void notifySelf() {
		user = account.getDefaultUserLocal();
		Log.i("acct", "BindItem notifyData+tag:" + tag + user.toString());
		setViewState();
	}
	
	public void notifyUserData(UserInfo user){
		this.user = user;
		setViewState();
	}

	// Shows the channel name and a bind or unbind button depending on the user's binding state
	public void setViewState() {
		Log.i("acct", "setViewState:" + tag);
		// valueOf throws IllegalArgumentException for a tag other than weibo, qq or rr, and
		// NullPointerException for null, so the default branch does nothing for valid tags; for
		// example, "qq" maps to Channel.qq.
		Channel mChannel = Channel.valueOf(tag);
		switch (mChannel) {
		case weibo:
			// The account name is appended in parentheses only when it is non-null and non-empty,
			// giving "<channel name> (someName)"; otherwise the plain channel name is shown.
			String showSnsName=act.getResources().getString(R.string.sina);
			if(user.weiboName!=null&&!"".equals(user.weiboName))
				showSnsName=showSnsName+" ("+user.weiboName+")";
			nameTv.setText(showSnsName);
			iconIv.setImageResource(R.drawable.sina_sns_icon);
			// A null or empty weiboStr counts as unbound, so the button offers bind;
			// setOnClickListener keeps a single listener, so each redraw replaces the previous
			// handler.
			if (user.weiboStr == null||"".equals(user.weiboStr)) {
				bindFuncBtn.setText(R.string.bind);
				bindFuncBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						checkBind = true;
						// The bind URL is fetched at click time from the user held then; the
						// result of the login activity does not come back through
						// onAccountComplete.
						url = account.getBindWeiBoUrl(user);
						Intent intent = new Intent();
						intent.setClass(act, NewSnsLoginActivity.class);
						intent.putExtra("url", url);
						act.startActivity(intent);
					}
				});
			} else {
				bindFuncBtn.setText(R.string.unbind);
				bindFuncBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						checkBind = false;
						// Registers this row just before the cancel request so that the result is
						// delivered to its onAccountComplete.
						account.setOnAccountSysListener(BindItem.this);
						// Without a network, only a toast appears; no dialog is shown and no
						// request is sent, so nothing is left waiting for a cancel.
						if (API.checkNet(act)) {
							AppProgressDialog.show(act);
							account.cancelWeiBoBind(user);
							Log.i("acct", "weibo onclick occured");
						} else {
							DT.showToast(act.getResources().getString(R.string.have_no_web));
						}
					}
				});
			}
			break;
		case qq:
			showSnsName=act.getResources().getString(R.string.qq);
			if(user.qqName!=null&&!"".equals(user.qqName))
				showSnsName = showSnsName+" ("+user.qqName+")";
			nameTv.setText(showSnsName);
			iconIv.setImageResource(R.drawable.qq_sns_icon);
			// The same rule as weibo: a null or empty qqStr means unbound.
			if (user.qqStr == null||"".equals(user.qqStr)) {
				bindFuncBtn.setText(R.string.bind);
				bindFuncBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						checkBind = true;
						url = account.getBindQqUrl(user);
						intent = new Intent();
						intent.setClass(act, NewSnsLoginActivity.class);
						intent.putExtra("url", url);
						act.startActivity(intent);
					}
				});
			} else {
				Log.i("acct", "qqStr:" + user.qqStr);
				bindFuncBtn.setText(R.string.unbind);
				bindFuncBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						checkBind = false;
						account.setOnAccountSysListener(BindItem.this);
						if (API.checkNet(act)) {
							AppProgressDialog.show(act);
							account.cancelQqBind(user);
						} else {
							DT.showToast(act.getResources().getString(R.string.have_no_web));
						}
					}
				});
			}
			break;
		case rr:
			showSnsName=act.getResources().getString(R.string.renren);
			if(user.rrName!=null&&!"".equals(user.rrName))
				showSnsName=showSnsName+" ("+user.rrName+")";
			nameTv.setText(showSnsName);
			iconIv.setImageResource(R.drawable.rr_sns_icon);
			// The same rule as the other channels: a null or empty rrStr means unbound.
			if (user.rrStr == null||"".equals(user.rrStr)) {
				bindFuncBtn.setText(R.string.bind);
				bindFuncBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						checkBind = true;
						url = account.getBindRRUrl(user);
						Intent intent = new Intent();
						intent.setClass(act, NewSnsLoginActivity.class);
						intent.putExtra("url", url);
						act.startActivity(intent);
					}
				});
			} else {
				bindFuncBtn.setText(R.string.unbind);
				bindFuncBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						checkBind = false;
						account.setOnAccountSysListener(BindItem.this);
						if (API.checkNet(act)) {
							AppProgressDialog.show(act);
							account.cancelRrBind(user);
						} else {
							DT.showToast(act.getResources().getString(R.string.have_no_web));
						}
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The dialog is cancelled first, whatever the outcome. An err_code of "0" means success; any
	 * other code shows error_operator followed by the server's err_msg.
	 */
	public void onAccountComplete(BasicConnectBean bean) {
		AppProgressDialog.cancel();
		if (bean.getErr_code().equals("0")) {
			// The toasts and notifySelf are posted with runOnUiThread so that they touch the views
			// on the UI thread.
			act.runOnUiThread(new Runnable() {
				public void run() {
					if (checkBind) {
						DT.showToast(act.getResources().getString(R.string.bind_success));
					} else if (!checkBind) {
						DT.showToast(act.getResources().getString(R.string.unbind_success));
					}
					notifySelf();
					Log.i("acct", "run on AccountComplete:" + tag);
				};
			});
		}else{
			DT.showToast(act.getResources().getString(R.string.error_operator)+bean.getErr_msg());
		}
	}

}
