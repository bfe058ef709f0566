/*
 * Password-change screen built on the three input rows of BasicHandleAccountActivity. The sure
 * button calls handleAccount, which reads the rows (old, new, confirm), validates them and hands
 * the old and new passwords to a Funcs callback. That callback loads the default local user, sets
 * its password to the old value and asks AccountSys to update it to the new one.
 */
package com.jalvonex.oularapp.account;

import android.text.InputType;
import android.view.View;

import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

public class ChangePwd extends BasicHandleAccountActivity {
	private String oldPwdStr;
	private String newPwdStr;
	private String sure_newPwdStr;

	@Override
	public void setViewData() {
		title.setText(R.string.change_password);
		row1_tv.setText(R.string.orginal_password);
		row1_et.setHint(R.string.input_orginal_password);
		row1_et.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		row2_tv.setText(R.string.new_password);
		row3_tv.setText(R.string.sure_new_password);
		btn_sure.setText(R.string.sure);
		btn_cancel.setText(R.string.cancel);
		this.setBtnListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.sure_btn:
					// The callback receives the old password first and the new one second,
					// matching the order in handleAccount's func.handle call.
					handleAccount(new Funcs() {
						public void handle(String oldPwd, String newPwd) {
							user = account.getDefaultUserLocal();
							// The old password travels on the user object, while the new one is a
							// separate argument to updateUserPwd.
							user.password = oldPwd;
							account.updateUserPwd(user, newPwd);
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
	public void handleAccount(Funcs func) {
	 oldPwdStr = row1_et.getText().toString();
	 newPwdStr = row2_et.getText().toString();
	 sure_newPwdStr = row3_et.getText().toString();
	
	 // The checks run in order: confirmation match, then length of at least 6 for both the new and
	 // old passwords, then network. For example, new "abc12" with confirm "abc12" passes the match
	 // check but fails on length 5, so the callback never runs.
	 if(!newPwdStr.equals(sure_newPwdStr)){
	 DT.showToast(ChangePwd.this,
	 getResources().getString(R.string.two_passwd_same));
	 } else if(newPwdStr.length()<6||oldPwdStr.length()<6){
		 DT.showToast(ChangePwd.this,
			 getResources().getString(R.string.email_passwd_less_six));
	 } else if(API.checkNet(ChangePwd.this)){
	 func.handle(oldPwdStr, newPwdStr);
	 } else {
	 DT.showToast(ChangePwd.this,
			 getResources().getString(R.string.no_net));
	 }
	}
}
