/*
 * Membership application form. It loads the default local user from AccountSys, pre-fills its
 * email, and takes a grade from a spinner plus name, phone and remark. On commit, onClick copies a
 * non-empty typed email into the user and validates through check_member_info. It then passes a
 * new UserInfo from composeUserInfo to perfectMemberInfo and shows a dialog whose confirm button
 * closes the screen. The right title button opens AddAccount to switch accounts.
 */
package com.jalvonex.oularapp.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.AddAccount;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.newaccount.PersonalInformation;

public class MemberApply extends Activity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	private Button backbtn, helpbtn;
	private TextView title, commit, remark;
	private Spinner member_grade;
	private EditText email_content, name_content, tel_content;
	private AccountSys account;
	private UserInfo user;
	private String[] grade_types;
	private ArrayAdapter<String> adapter;
	/**
	 * Position of the selected grade item. It stays 0 until the spinner reports a selection.
	 */
	private int grade_type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_member_apply);
		account = AccountSys.getInstance(this);
		// There is no null check on user, so a stored default user is required before user.email
		// is read below.
		user = account.getDefaultUserLocal();
		FindViews();
		title.setText(R.string.member_apply_sign);
		backbtn.setOnClickListener(this);
		commit.setOnClickListener(this);
		helpbtn.setVisibility(View.VISIBLE);
		helpbtn.setText(R.string.switch_account);
		helpbtn.setOnClickListener(this);

		PersonalInformation.edit_person_information(name_content);
		PersonalInformation.edit_person_information(tel_content);
		PersonalInformation.edit_person_information(email_content);

		email_content.setText(user.email);
		grade_types = getResources().getStringArray(R.array.grade_str);
		adapter = new ArrayAdapter<String>(MemberApply.this,
				R.layout.account_spinner, grade_types);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		member_grade.setAdapter(adapter);
		member_grade.setSelection(0);
		member_grade.setOnItemSelectedListener(this);
		member_grade.setVisibility(View.VISIBLE);
	}

	private void FindViews() {
		title = (TextView) findViewById(R.id.title_text);
		email_content = (EditText) findViewById(R.id.accout_apply_email);
		name_content = (EditText) findViewById(R.id.apply_name);
		tel_content = (EditText) findViewById(R.id.apply_telephone);
		backbtn = (Button) findViewById(R.id.btn_basic_title_back);
		member_grade = (Spinner) findViewById(R.id.apply_grade);
		commit = (TextView) findViewById(R.id.commit_apply);
		helpbtn = (Button) findViewById(R.id.btn_basic_title_right);
		remark = (TextView) findViewById(R.id.apply_remark);
	}

	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.commit_apply:
			// the email typed in the form (it starts as the stored one) is the one applied with
			if (email_content.getText().toString().trim().length() > 0) {
				user.email = email_content.getText().toString().trim();
			}
			// a wrong phone is told and nothing is sent
			if (!check_member_info()) {
				break;
			}
			// This tests the stored user's member_grade, while composeUserInfo sends the spinner's
			// grade_type instead.
			if ((user.email != null && user.member_grade != null)) {
				// The confirmation dialog is shown as soon as perfectMemberInfo returns. Its
				// confirm button finishes the activity.
				account.perfectMemberInfo(composeUserInfo());
				AlertDialog.Builder ad = new AlertDialog.Builder(this);
				ad.setTitle(R.string.prompt);
				ad.setMessage(R.string.member_apply);
				ad.setPositiveButton(getResources().getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								MemberApply.this.finish();
							}
						});
				ad.show();
			} else {
				DT.showToast(getResources().getString(
						R.string.perfect_info_email_grade));
			}
			break;
		case R.id.btn_basic_title_back:
			finish();
			break;
		case R.id.btn_basic_title_right:
			in = new Intent(this, AddAccount.class);
			startActivity(in);
			break;
		}
	}

	/**
	 * Shows toasts and returns whether the phone is valid. An empty phone counts as valid, and a
	 * non-empty one must pass checkPhone. With a valid phone, a missing email and a missing grade
	 * on the user each get a toast, so both can appear.
	 */
	private boolean check_member_info() {
		boolean IsPhone = false;
		String phone = tel_content.getText().toString().trim();
		if (!("".equals(phone))) {
			IsPhone = PersonalInformation.checkPhone(phone);
		} else {
			IsPhone = true;
		}
		if (!IsPhone) {
			DT.showToast(getResources().getString(
					R.string.telephone_wrong_edit_again));
		} else {
			if (user.email == null) {
				DT.showToast(getResources().getString(
						R.string.account_email_hint));
			}
			if (user.member_grade == null) {
				DT.showToast(getResources().getString(R.string.account_grade));
			}
		}
		return IsPhone;
	}

	private UserInfo composeUserInfo() {
		UserInfo perfectuser = new UserInfo();
		// The uid, the email (the form's, see onClick) and the form fields are copied.
		perfectuser.uid = user.uid;
		perfectuser.email = user.email;
		// Name, phone and remark are sent as typed, without the trimming the email gets.
		perfectuser.real_name = name_content.getText().toString();
		perfectuser.telephone = tel_content.getText().toString();
		perfectuser.remark = remark.getText().toString();
		// The grade goes out as the decimal position, e.g. the third spinner item gives "2".
		perfectuser.member_grade = Integer.toString(grade_type);
		return perfectuser;
	}

	/**
	 * grade_type changes only when the event comes from the grade spinner's id.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.apply_grade:
			grade_type = position;
			break;
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}
}
