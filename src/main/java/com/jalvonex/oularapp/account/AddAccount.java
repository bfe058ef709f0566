/*
 * Lets the user add a further account by email and password. The sure button runs handleAccount,
 * which checks the form and then calls a Funcs callback that shows a progress dialog and calls
 * account.addAnotherUser with "false". The reply comes back through onAccountComplete, which
 * setViewData registers as the AccountSys listener. Code "2" opens a dialog whose confirm button
 * sends the same email and password again with "true", "0" shows a toast and closes the screen,
 * and "1" shows the server's message. The email and pwd fields keep the last checked input so that
 * the dialog can reuse it.
 */
package com.jalvonex.oularapp.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

public class AddAccount extends BasicHandleAccountActivity implements AccountSys.onAccountCompleteListener {

	private String email;
	private String pwd;
	private Button forgetPwdBtn;
	
	@Override
	public void setViewData() {
		// Registered before any request can be sent, so the reply to addAnotherUser reaches
		// onAccountComplete.
		account.setOnAccountSysListener(this);
		title.setText(R.string.add_account);
		title_right.setVisibility(View.GONE);
		btn_sure.setText(R.string.sure);
		btn_cancel.setText(R.string.cancel);
		
		// handleAccount reads only rows one and two, so the third row is hidden.
		linear_row3.setVisibility(View.GONE);
		
		forgetPwdBtn = (Button) findViewById(R.id.forget_pwd_btn);
		forgetPwdBtn.setVisibility(View.VISIBLE);
		forgetPwdBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(AddAccount.this, ForgetPwd.class);
				startActivity(it);
			}
		});
		
		// setBtnListener also replaces the base class's back listener, so the back id has to be
		// handled in this switch as well.
		setBtnListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.sure_btn:
					handleAccount(new Funcs() {							
						@Override
						public void handle(String emailStr, String pwdStr) {
							AppProgressDialog.show(AddAccount.this);
							// A new UserInfo replaces the shared user field and holds only the
							// email and password that were entered.
							user = new UserInfo();
							user.email = emailStr;
							user.password = pwdStr;
							account.addAnotherUser(user, "false");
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
		// Kept in fields because the confirm button of showCreateUserDialog later passes these
		// same values.
		email = row1_et.getText().toString();
		pwd = row2_et.getText().toString();
		if(isEmail(email)){
			if(!email.equals("") && !pwd.equals("")){
				if(pwd.length() < 6){
					DT.showToast(this, getResources().getString(R.string.email_passwd_less_six));
				} else{
					if(API.checkNet(this)){
						func.handle(email, pwd);
					} else{
						DT.showToast(this, getResources().getString(R.string.no_net));
					}
				}
			} else{
				DT.showToast(this, getResources().getString(R.string.email_passwd_not_blank));
			}
		} else{
			Toast.makeText(this, getResources().getString(R.string.email_form_wrong_input_again), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onAccountComplete(BasicConnectBean bean) {
		// Only addAnotherUser replies are handled here. Other results reaching this listener are
		// ignored.
		if(bean.func == AccountSys.ACCOUNT_ADD_NEW_USER){
			final String errorMsg = bean.getErr_msg();
			String errorCode = bean.getErr_code();
			// The progress dialog is cancelled before the branch, so it also closes when the code
			// is none of "0", "1" or "2".
			AppProgressDialog.cancel();
			if(errorCode.equals("2")){
				// The retry path does not repeat the checks, because email and pwd already passed
				// them in handleAccount.
				showCreateUserDialog(this,
						getResources().getString(R.string.prompt), new Funcs() {
							
							@Override
							public void handle(String emailStr, String pwdStr) {
								user = new UserInfo();
								user.email = emailStr;
								user.password = pwdStr;
								AppProgressDialog.show(AddAccount.this);
								account.addAnotherUser(user, "true");
							}
						});
			} else if(errorCode.equals("0")){
				// The toast is posted to the UI thread, and finish below runs without waiting for
				// it.
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						Toast.makeText(AddAccount.this, getResources().getString(R.string.account_has_added), Toast.LENGTH_LONG).show();
					}
				});
				finish();
			} else if(errorCode.equals("1")){
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						Toast.makeText(AddAccount.this, errorMsg, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}
	
	public void showCreateUserDialog(Context con, String title, Funcs func){
		// The callback is stored in concreteFunc so that the positive button can run it later. The
		// dialog has only a positive button, so closing it any other way sends nothing.
		concreteFunc = func;
		TextView tv = new TextView(con);
		tv.setText(R.string.account_not_exist_add);
		AlertDialog.Builder dialog = new AlertDialog.Builder(con);	
		dialog.setTitle(title);
		dialog.setIcon(android.R.drawable.ic_dialog_info);
		dialog.setView(tv);	
		dialog.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				concreteFunc.handle(email, pwd);
			}
		});
		dialog.show();
	}

}
