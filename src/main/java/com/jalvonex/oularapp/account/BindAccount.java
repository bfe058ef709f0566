/*
 * Binds an email and password to the local default account. This form uses all three rows.
 * handleAccount first requires the password and its repeat to match, then makes the same email,
 * blank, length and network checks as adding an account. It then shows a progress dialog and runs
 * the callback, which sets the email and password on account.getDefaultUserLocal() and calls
 * bindEmailAndPwd. The reply comes back through onAccountComplete, registered in setViewData: code
 * "0" shows success and closes the screen, and any other code shows the server's message.
 */
package com.jalvonex.oularapp.account;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

public class BindAccount extends BasicHandleAccountActivity implements AccountSys.onAccountCompleteListener {
	private String email;
	private String password;
	private String sure_password;
	@Override
	public void setViewData() {
		title.setText(R.string.account_bind);
		title_right.setVisibility(View.GONE);

		btn_sure.setText(R.string.account_bind);
		btn_cancel.setText(R.string.cancel);

        account.setOnAccountSysListener(this);

		setBtnListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.sure_btn:
					handleAccount(new Funcs() {				
						@Override
						public void handle(String emailStr, String pwdStr) {
							// user now refers to the object that getDefaultUserLocal returns, and
							// the new email and password are set on it.
							user = account.getDefaultUserLocal();
							user.email = emailStr;
							user.password = pwdStr;
							account.bindEmailAndPwd(user);
						}
					});				
					break;
				case R.id.cancel_btn:
					finish();
					break;
				case R.id.btn_basic_title_back:
					finish();
					break;
				}
			}
		});
	}

	@Override
	public void handleAccount(BasicHandleAccountActivity.Funcs func) {
		email = row1_et.getText().toString();
		password = row2_et.getText().toString();
		sure_password = row3_et.getText().toString();
		// The two passwords are compared first, so a mismatch is reported even when the email is
		// invalid.
		if(!password.equals(sure_password)){
			DT.showToast(this, getResources().getString(R.string.two_passwd_same));
		} else{
			if(isEmail(email)){
				if(!email.equals("") && !password.equals("")){
					if(password.length() < 6){
						DT.showToast(this, getResources().getString(R.string.email_passwd_less_six));
					}  else{
						if(API.checkNet(this)){
							// Here the progress dialog is shown by handleAccount before the
							// callback runs, not inside the callback.
							AppProgressDialog.show(this);
							func.handle(email, password);
						} else{
							DT.showToast(this, getResources().getString(R.string.no_net));
						}
					}
				} else{
					DT.showToast(this, getResources().getString(R.string.email_passwd_not_blank));
				}
			} else{
				Toast.makeText(this, getResources().getString(R.string.email_form_wrong), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onAccountComplete(BasicConnectBean bean) {
        Log.i("BindAccount", "bind account bean :" + bean.func);
		// Cancelled for every reply, including those for other functions, before the func check.
		AppProgressDialog.cancel();
		// Only bindEmailAndPwd replies are acted on. Any error code other than "0" shows the server's
		// message.
		if(bean.func == AccountSys.ACCOUNT_BIND_EMAIL_AND_PWD){
			String errorCode = bean.getErr_code();
            Log.i("BindAccount", "bind account errorCode:" + errorCode);
			if(errorCode.equals("0")){
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						DT.showToast(BindAccount.this, getResources().getString(R.string.bind_success));
						// finish runs inside the runnable, after the success toast is shown.
						finish();
					}
				});
			} else{
				final String bindEmailErrorMsg = bean.getErr_msg();
				DT.showToast(this, bindEmailErrorMsg);
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						DT.showToast(BindAccount.this, bindEmailErrorMsg);
					}
				});
			}
		}
	}

}
