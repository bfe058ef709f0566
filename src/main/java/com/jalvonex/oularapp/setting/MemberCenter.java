/*
 * Member profile screen. It shows the stored default user's real name and email, a grade spinner
 * set to the user's member_grade, and a row that offers to call a number. The grade row and the
 * back button both close the screen. A spinner choice only updates grade_type, which nothing here
 * sends or saves. Each creation also saves "user_is_save" as "true" through DataAccess.
 */
package com.jalvonex.oularapp.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.app_10280.R;

public class MemberCenter extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private Button backbtn;
	private TextView title, member_name, member_email;
	private RelativeLayout member_grade, call_center;
	private UserInfo user;
	private AccountSys account;
	private Spinner member_center_grade;
	private String[] grade_types;
	private ArrayAdapter<String> adapter;
	private int grade_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_member_center);
		title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.account_member_center);
		account = AccountSys.getInstance(this);
		user = account.getDefaultUserLocal();
		findViews();

		// user is dereferenced directly here, so the screen needs a stored default user.
		member_name.setText(user.getReal_name());
		member_email.setText(user.getEmail());

		backbtn.setOnClickListener(this);
		member_grade.setOnClickListener(this);
		call_center.setOnClickListener(this);
		grade_types = getResources().getStringArray(R.array.grade_str);
		adapter = new ArrayAdapter<String>(MemberCenter.this,
				R.layout.account_spinner, grade_types);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		member_center_grade.setAdapter(adapter);
		// member_grade must be a decimal index into grade_str, e.g. "1" selects the second item. A
		// null or non-numeric value makes parseInt throw NumberFormatException.
		member_center_grade.setSelection(Integer.parseInt(user.member_grade));
		member_center_grade.setOnItemSelectedListener(this);
		member_center_grade.setVisibility(View.VISIBLE);
		// 保存登录成功
		if (user != null) {
			new DataAccess(MemberCenter.this.getApplicationContext())
					.saveString("user_is_save", "true");
		}
	}

	private void findViews() {
		backbtn = (Button) findViewById(R.id.btn_basic_title_back);
		member_grade = (RelativeLayout) findViewById(R.id.account_member_grade);
		call_center = (RelativeLayout) findViewById(R.id.account_tel_content);
		member_center_grade = (Spinner) findViewById(R.id.apply_center_grade);
		member_name = (TextView) findViewById(R.id.accout_name);
		member_email = (TextView) findViewById(R.id.account_member_email);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the grade row closes the screen rather than opening anything.
		case R.id.account_member_grade:
			finish();
			break;
		case R.id.account_tel_content:
			AlertDialog.Builder ad = new AlertDialog.Builder(this);
			ad.setTitle(R.string.call_store_tele);
			ad.setMessage("拨打10086电话咨询详情");
			ad.setPositiveButton(R.string.sure,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Any exception from starting the call, such as a missing permission,
							// becomes a toast.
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
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			ad.show();
			break;
		case R.id.btn_basic_title_back:
			finish();
			break;
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// The position is only held in grade_type. No code here reads it afterwards.
		case R.id.apply_center_grade:
			grade_type = position;
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
