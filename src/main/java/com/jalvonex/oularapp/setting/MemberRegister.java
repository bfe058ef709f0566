/*
 * Entry screen for members without an account. One link opens BindAccount to register, another
 * opens AddAccount to log in with another account, and the right title button shows a help dialog.
 */
package com.jalvonex.oularapp.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalvonex.oularapp.account.AddAccount;
import com.jalvonex.oularapp.account.BindAccount;
import com.jalvonex.oularapp.app_10280.R;

public class MemberRegister extends Activity implements View.OnClickListener {

	private Button backbtn, helpbtn;
	private TextView title, register, log_other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_member_register);
		FindViews();
		title.setText(R.string.account_member_center);
		backbtn.setOnClickListener(this);
		register.setOnClickListener(this);
		log_other.setOnClickListener(this);
		helpbtn.setVisibility(View.VISIBLE);
		// The shared right title button is made visible and restyled here to serve as this
		// screen's help button.
		helpbtn.setBackgroundResource(R.drawable.fans_message_btn);
		helpbtn.setText(R.string.help);
		helpbtn.setOnClickListener(this);
	}

	private void FindViews() {
		title = (TextView) findViewById(R.id.title_text);
		backbtn = (Button) findViewById(R.id.btn_basic_title_back);
		helpbtn = (Button) findViewById(R.id.btn_basic_title_right);
		register = (TextView) findViewById(R.id.member_register);
		log_other = (TextView) findViewById(R.id.member_other_account);
	}

	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.member_register:
			in = new Intent(this, BindAccount.class);
			startActivity(in);
			break;
		case R.id.member_other_account:
			in = new Intent(this, AddAccount.class);
			startActivity(in);
			break;
		case R.id.btn_basic_title_back:
			finish();
			break;
		case R.id.btn_basic_title_right:
			// In the help dialog, confirm only dismisses it, while cancel also finishes this
			// screen.
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.prompt);
			ad.setMessage(R.string.member_help);
			ad.setPositiveButton(getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			ad.setNegativeButton(getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							MemberRegister.this.finish();
						}
					});
			ad.show();
			break;
		}
	}
}
