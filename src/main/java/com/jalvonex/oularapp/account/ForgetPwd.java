/*
 * Two-step password reset built on the input rows of BasicHandleAccountActivity. In step one, only
 * the e-mail row and the acquire button are shown. handleAuth validates the address and the
 * network, builds a URL with account.getAuthUrl and runs GetAuthCodeTask, which SAX-parses the
 * response at that URL in the background into a BasicConnectBean. On err_code "0" a dialog opens
 * and setNewPwdView switches to step two, where row1 holds the auth code and rows 2 and 3 hold the
 * new password. The sure button then sends the e-mail saved in step one, the new password and the
 * code to account.resetUserPwd.
 */
package com.jalvonex.oularapp.account;

import android.os.AsyncTask;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ForgetPwd extends BasicHandleAccountActivity {
	/**
	 * Read only by the back button: true finishes the activity, false redraws the e-mail step.
	 */
	private boolean authState=true;
	private Button acquireAuthBtn;
	private String newPwdStr;
	private String sure_newPwdStr;
	/**
	 * Captured in handleAuth during step one and reused in step two to build the reset request.
	 */
	private String email;
	private String url;
	private String authCode;
	private LinearLayout ll_row1;
	private LinearLayout ll_row2;
	
	@Override
	public void setViewData() {
		setAuthView();
		setBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.sure_btn:
					handleAccount(new Funcs() {
						// Parameters arrive as new password then auth code, matching
						// handleAccount's func.handle call.
						public void handle(String newPwd, String authCode) {
							// A new UserInfo carries only the saved e-mail and the new password;
							// no stored user is read.
							user = new UserInfo();
							user.email=email;
							user.password=newPwd;
							account.resetUserPwd(user, authCode);
						}
					});
					break;
				case R.id.cancel_btn:
					finish();
					break;
				case R.id.btn_basic_title_back:
					if(authState){
						finish();
					}else {
						authState=false;
						setAuthView();
					}
					break;
				}
			}
		});
	}
	
	// First step: only the e-mail row and the button that requests an auth code are shown
	private void setAuthView(){
		row1_tv.setHint(R.string.email);
		row1_et.setHint(R.string.hint_enter_email);
		ll_row1=(LinearLayout)findViewById(R.id.ll_row1);
		ll_row2=(LinearLayout)findViewById(R.id.ll_row2);
		ll_row2.setVisibility(View.GONE);
		linear_row3.setVisibility(View.GONE);
		// Masking is set while row3 is hidden, so the confirmation field is already a password
		// field when step two shows it.
		row3_et.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		btn_sure.setVisibility(View.GONE);
		btn_cancel.setVisibility(View.GONE);
		acquireAuthBtn=(Button)findViewById(R.id.acquire_auth_code_btn);
		acquireAuthBtn.setVisibility(View.VISIBLE);
		acquireAuthBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				handleAuth();
			}
		});
	}
	
	// Second step: auth code and new password rows are shown
	private void setNewPwdView(){
		title.setText(R.string.change_password);
		btn_sure.setText(R.string.sure);
		row1_tv.setText(R.string.check_password);
		row1_et.setHint(R.string.input_check_password);
		// Cleared because row1 held the e-mail in step one and now takes the auth code.
		row1_et.setText("");
		ll_row1.setVisibility(View.VISIBLE);
		ll_row2.setVisibility(View.VISIBLE);
		linear_row3.setVisibility(View.VISIBLE);
		acquireAuthBtn.setVisibility(View.GONE);
		btn_sure.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);
	}
	
	public void handleAuth(){
		email=row1_et.getText().toString();
		// The format check comes first; input failing isEmail gets the long "wrong format" toast.
		if(isEmail(email)){
			if(email.equals("")){
				DT.showToast(ForgetPwd.this,
						getResources().getString(R.string.email_not_blank));
			}
			else if(API.checkNet(ForgetPwd.this)){
			GetAuthCodeTask getAuthCode=new GetAuthCodeTask();
			url=account.getAuthUrl(email);
			Log.i("acct", "auth url:"+url);
		    // execute runs doInBackground off the UI thread, with this URL as params[0].
		    getAuthCode.execute(url);
		 } else {
		 DT.showToast(ForgetPwd.this,
				getResources().getString(R.string.no_net));
			}
		} else {
			Toast.makeText(this, getResources().getString(R.string.email_form_wrong_input_again), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void handleAccount(Funcs func) {
		// In step two, row1 is the auth code, row2 the new password and row3 its confirmation. The
		// checks are: code non-empty, passwords equal, then network; for example, an empty code
		// stops at the first toast even when the passwords match.
		authCode=row1_et.getText().toString();
		newPwdStr = row2_et.getText().toString();
		sure_newPwdStr = row3_et.getText().toString();
		
		if(authCode.equals("")||authCode==null){
			DT.showToast(ForgetPwd.this,
					getResources().getString(R.string.check_password_not_blank));
			}else if(!newPwdStr.equals(sure_newPwdStr)){
		 DT.showToast(ForgetPwd.this,
		 getResources().getString(R.string.two_passwd_same));
		 } else if(API.checkNet(ForgetPwd.this)){
		 func.handle(newPwdStr, authCode);
		 } else {
		 DT.showToast(ForgetPwd.this,
				 getResources().getString(R.string.no_net));
		 }
		}

	/**
	 * SAXParser.parse with a String treats it as a URI, so the response is fetched and parsed in
	 * one call. Any exception yields null, which onPostExecute treats as failure.
	 */
	public class GetAuthCodeTask extends AsyncTask<String, Void, BasicConnectBean> {
		@Override
		protected BasicConnectBean doInBackground(String... params) {
			String url=params[0];
			BasicConnectHandler defaulthandler = new BasicConnectHandler();
			BasicConnectBean bean=null;
			try {
				SAXParserFactory factory = SAXParserFactory.newInstance();
				SAXParser parser = factory.newSAXParser();
				parser.parse(url, defaulthandler);
			} catch (Exception e) {
				return bean;
			}

			bean = defaulthandler.getFeedBackBean();
			return bean;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is shown on the UI thread before the background work starts;
			// onPostExecute cancels it on both paths.
			AppProgressDialog.show(ForgetPwd.this);
			super.onPreExecute();
		}
		@Override
		protected void onPostExecute(BasicConnectBean result) {
			AppProgressDialog.cancel();
			// The null check comes first, so a failed fetch or parse never reaches getErr_code;
			// only err_code "0" moves the screen to step two.
			if (result != null && result.getErr_code().equals("0")) {
				DT.openDialog(ForgetPwd.this, getResources().getString(R.string.check_password_to_email));
				setNewPwdView();
			}
			else {
				DT.showToast(ForgetPwd.this,
					getResources().getString(R.string.check_password_failure));
			}
		}
	}
}
