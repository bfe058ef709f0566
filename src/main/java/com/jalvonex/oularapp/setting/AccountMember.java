/*
 * Member-center entry screen. All three clickable views send their clicks to the single onClick,
 * which picks the action by view id. The form link opens MemberApply, the phone link asks in a
 * dialog before placing a call, and the back button closes the screen.
 */
package com.jalvonex.oularapp.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

public class AccountMember extends Activity implements View.OnClickListener {

	private Button backbtn;
	private TextView title, apply_form, apply_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_member);
		title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.account_member_center);
		backbtn = (Button) findViewById(R.id.btn_basic_title_back);
		apply_form = (TextView) findViewById(R.id.member_apply_form);
		apply_tel = (TextView) findViewById(R.id.member_apply_tel);
		backbtn.setOnClickListener(this);
		apply_form.setOnClickListener(this);
		apply_tel.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.member_apply_form:
			in = new Intent(this, MemberApply.class);
			startActivity(in);
			break;
		case R.id.member_apply_tel:
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.call_store_tele);
			ad.setMessage("拨打10086电话咨询详情");
			ad.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ACTION_CALL needs the call permission and a dialer. Any exception
							// from starting it, such as a SecurityException when the permission is
							// missing, shows a toast instead of ending the activity.
							try {
								Intent intent = new Intent(
										Intent.ACTION_CALL, Uri
												.parse("tel:" + 10086));
								startActivity(intent);
							} catch (Exception e) {
								DT.showToast(getResources().getString(R.string.current_tele_notuse));
							}
						}
					});
			ad.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						// Cancel adds nothing to the dialog's own dismissal.
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			ad.show();
			break;
		case R.id.btn_basic_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
