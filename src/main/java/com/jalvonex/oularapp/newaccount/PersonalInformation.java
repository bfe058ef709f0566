/*
 * Runs the screen where the signed-in account views and edits its profile: nickname, phone, QQ
 * number, sex and age spinners, portrait and email binding. onCreate loads the default local user
 * from AccountSys and fills the views. onResume reloads the upload paths, portrait and spinner
 * selections, then refills empty text fields from the activity preferences that onPause wrote.
 * Touching a field, moving a spinner off its stored value or tapping the portrait sets the static
 * change flag; leaving through the back key or back button then asks whether to save. A save
 * checks QQ and phone, uploads the portrait file if one exists and sends a composed UserInfo
 * through AccountSys, whose reply in onAccountComplete closes the progress dialog and shows a
 * toast.
 */
package com.jalvonex.oularapp.newaccount;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.http.async.RequestParams;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.AccountSys.onAccountCompleteListener;
import com.jalvonex.oularapp.account.BasicConnectBean;
import com.jalvonex.oularapp.account.BindAccount;
import com.jalvonex.oularapp.account.ChangePwd;
import com.jalvonex.oularapp.account.UploadImageFuncActivity;
import com.jalvonex.oularapp.account.UploadImageFuncActivity.LoadIconListener;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.app_10280.R;

import java.io.File;
import java.io.FileInputStream;

/**
 * Acts as the listener for the sex and age spinners, for the portrait-load callback of the base
 * activity and for the AccountSys replies it registers for in onCreate.
 */
public class PersonalInformation extends UploadImageFuncActivity implements
		OnItemSelectedListener, LoadIconListener, onAccountCompleteListener {
	private EditText nickname;
	private EditText telephoneNO;
	private EditText QQ_number;
	private TextView id;
	private ImageView portrait;
	private Button returnBtn;
	private Button commitBtn;
	private RelativeLayout btn_email_bind, btn_account_portrait;
	private TextView showEmailTv;
	private Spinner ageSp;
	private Spinner sexSp;
	private AccountSys account;
	private UserInfo user;
	private String[] sexStrs;
	private String[] ageStrs;
	/**
	 * sexType is the sex spinner position plus one and ageType is the age spinner position;
	 * composeUserInfo sends both as strings.
	 */
	private int sexType;
	private int ageType;
	ArrayAdapter<String> sexAdapter;
	ArrayAdapter<String> ageAdapter;
	ArrayAdapter<String> emotionAdapter;
	private TextView Person_Info_title;
	/**
	 * Static because the static edit_person_information also sets it. It is shared by every
	 * instance and reset in onCreate, on a save that goes out and in onDestroy.
	 */
	private static boolean isChange_info = false; // 判断内容是否发生变化
	private ImageView emial_jump;
	SharedPreferences.Editor editor;

	/**
	 * Shared by the portrait row, email row, password button and back button, and dispatched on
	 * the clicked view's id.
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.account_portrait:
				initChooseImageDialog();
				isChange_info = true;
				break;
			case R.id.account_email_content:
				// The binding screen opens only while the account has no email; with an email the
				// row does nothing.
				if (user.email==null) 
				{
					Intent intent=new Intent(PersonalInformation.this,BindAccount.class);
					startActivity(intent);
				}
				break;
			case R.id.account_handle_pwd_btn:
				startActivity(new Intent(PersonalInformation.this, ChangePwd.class));
				break;
			case R.id.btn_basic_title_back:
				exit_store_info();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_person_information);
		account = AccountSys.getInstance(this);
		// Registers this activity so that the reply to perfectUserInfo comes back through
		// onAccountComplete.
		account.setOnAccountSysListener(this);
		// Views are looked up before setLinteners and initUserInformation, because both use these
		// references.
		findView();
		setLinteners();
		setLoadIconListener(this);
		// user must be set before initUserInformation, which reads its fields and would fail on a
		// null user.
		user = account.getDefaultUserLocal();
		initUserInformation();
		commitBtn.setVisibility(View.VISIBLE);
		commitBtn.setBackgroundResource(R.drawable.fans_message_btn);
		commitBtn.setText(R.string.save);
		// Reset after the fields are filled, because the static flag could still hold a value from
		// an earlier instance.
		isChange_info = false;
		commitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AppProgressDialog.show(PersonalInformation.this);
				// perfectUserInfo clears the change flag once the save goes out
				perfectUserInfo();

			}

		});
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exit_store_info();
			}
		});
	}

	// 内容改变后退出：true保存内容,false不保存内容
	private void exit_store_info() {
		if (isChange_info) {
			AlertDialog.Builder ad = new AlertDialog.Builder(
					PersonalInformation.this);
			// Cleared before the dialog shows, so if the dialog is dismissed without a choice, the
			// next back press finishes at once.
			isChange_info = false;
			ad.setTitle(R.string.prompt);
			ad.setMessage(R.string.save_info_or_not);

			ad.setPositiveButton(getResources().getString(R.string.save_and_exit),
					new DialogInterface.OnClickListener() {// 确定按钮
								public void onClick(DialogInterface dialog,
										int i) {

									perfectUserInfo();
									finish();
								}
							});
			ad.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int i) {

							finish();
						}
					});

			ad.show();

		} else {
			finish();
		}
	}

	/**
	 * Wires every text field and spinner first, then copies the user's name, phone and QQ into the
	 * fields; a null name shows the default-name string instead.
	 */
	private void initUserInformation() {
		edit_person_information(nickname);
		edit_person_information(telephoneNO);
		edit_person_information(QQ_number);
		// Applied after edit_person_information, so these two fields start with the phone input
		// type instead of TYPE_NULL until they are first touched.
		telephoneNO.setInputType(InputType.TYPE_CLASS_PHONE);
		QQ_number.setInputType(InputType.TYPE_CLASS_PHONE);
		// sex
		sexStrs = this.getResources().getStringArray(R.array.sex_str);
		spinner_person_information(sexStrs, sexAdapter, sexSp);
		// age
		ageStrs = this.getResources().getStringArray(R.array.age_str);
		spinner_person_information(ageStrs, ageAdapter, ageSp);

		if (user.name != null) {
			nickname.setText(user.name);
		} else {
			nickname.setText(R.string.profile_default_name);
		}
		if (user.telephone != null) {
			telephoneNO.setText(user.telephone);
		}
		if (user.qq_no != null) {
			QQ_number.setText(user.qq_no);
		}
		if (user.name != null) { // 获取焦点光标放最后
			nickname.setSelection(user.name.length());
		}
		if (user.email==null) {
			if (user.email==null)
			{
				emial_jump.setVisibility(View.VISIBLE);
				showEmailTv.setText(R.string.bind_emial_register);
			}else{
				emial_jump.setVisibility(View.GONE);
				showEmailTv.setText(user.email);
			}
		}
	}

	/**
	 * Builds an adapter over the given strings and attaches it to the spinner; both spinners share
	 * this activity as their listener, and it tells them apart by the spinner's id.
	 */
	private void spinner_person_information(String[] shuju, ArrayAdapter adapter,
			Spinner spinner) {
		adapter = new ArrayAdapter<String>(PersonalInformation.this,
				R.layout.account_spinner, shuju);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(0);
		spinner.setOnItemSelectedListener(this);
		spinner.setVisibility(View.VISIBLE);
	}

	// EditText编辑
	public static void edit_person_information(final EditText editText) {
		editText.setInputType(InputType.TYPE_NULL);
		editText.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				editText.setInputType(InputType.TYPE_CLASS_TEXT); // 可编辑
				editText.onTouchEvent(event);
				isChange_info = true;
				// Returning true consumes the touch, since the event was already handed to the
				// field's own onTouchEvent.
				return true;
			}
		});
	}

	private void setLinteners() {
		Person_Info_title.setText(R.string.account_info);
		btn_email_bind.setOnClickListener(listener);
		btn_account_portrait.setOnClickListener(listener);
		findViewById(R.id.account_handle_pwd_btn).setOnClickListener(listener);
		returnBtn.setOnClickListener(listener);
	}

	private void findView() {
		Person_Info_title = (TextView) findViewById(R.id.title_text);
		portrait = (ImageView) findViewById(R.id.account_image);
		id = (TextView) findViewById(R.id.accout_id);
		nickname = (EditText) findViewById(R.id.accout_nickname);
		btn_email_bind = (RelativeLayout) findViewById(R.id.account_email_content);
		btn_account_portrait = (RelativeLayout) findViewById(R.id.account_portrait);
		returnBtn = (Button) findViewById(R.id.btn_basic_title_back);
		sexSp = (Spinner) findViewById(R.id.accout_sex);
		ageSp = (Spinner) findViewById(R.id.accout_age);
		showEmailTv = (TextView) findViewById(R.id.accout_email);
		telephoneNO = (EditText) findViewById(R.id.accout_telephone);
		QQ_number = (EditText) findViewById(R.id.accout_qq);
		commitBtn = (Button) findViewById(R.id.btn_basic_title_right);
		emial_jump = (ImageView) findViewById(R.id.email_jump);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exit_store_info finishes or asks first; the default back would finish under its dialog
			exit_store_info();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing unless a file exists at captureImagePath. It decodes the file into the
	 * inherited bitMap, then posts a multipart request with the action, the uid and the image
	 * stream to url. Any exception shows the upload-failure toast.
	 */
	private void uploadIcon() {
		File file = new File(captureImagePath);
		if (file.exists()) {
			try {
				BitmapFactory.Options bfOptions = new BitmapFactory.Options();
				bfOptions.inDither = false; // Disable Dithering mode
				bfOptions.inPurgeable = true; // the Bitmap can be cleared when
												// memory is needed
				bfOptions.inInputShareable = true;
				bfOptions.inTempStorage = new byte[32 * 1024];
				bitMap = BitmapFactory.decodeFile(captureImagePath, bfOptions);

				RequestParams iconparams = new RequestParams();
				iconparams.put("a", action);
				iconparams.put("uid", uid);
				iconparams.put("upimg", new FileInputStream(captureImagePath),
						captureImageFileName);
				postContentToUrl(url, iconparams);
				deleteFile(TempImagePath);
			} catch (Exception e) {
				e.printStackTrace();
				DT.showToast(this, getResources().getString(R.string.upload_picture_failure));
			}
		}
	}

	/**
	 * An empty QQ or phone field counts as valid, so only filled-in values are checked. QQ is
	 * checked first, so when both values are bad only the QQ toast appears.
	 */
	private void perfectUserInfo() {
		boolean IsQQ = false;
		boolean IsPhone = false;
		String qq = QQ_number.getText().toString().trim();
		String phone = telephoneNO.getText().toString().trim();
		// For example, "12345" passes checkQQ and goes on to the phone check, while "0123" fails
		// and stops the save with the QQ toast.
		if (!"".equals(qq)) {
			if (this.checkQQ(qq)) {
				IsQQ = true;
			} else {
				IsQQ = false;
			}
		} else {
			IsQQ = true;
		}
		if (!"".equals(phone)) {
			if (this.checkPhone(phone)) {
				IsPhone = true;
			} else {
				IsPhone = false;
			}
		} else {
			IsPhone = true;
		}
		// 验证输入的Qq和电话: a refused input sends nothing, so no reply will close the progress dialog
		if (!IsQQ) {
			AppProgressDialog.cancel();
			DT.showToast(getResources().getString(R.string.qq_wrong_edit_again));
		} else if (!IsPhone) {
			AppProgressDialog.cancel();
			DT.showToast(getResources().getString(R.string.telephone_wrong_edit_again));
		} else {
			isChange_info = false;
			// 上传头像
			uploadIcon();
			UserInfo user = composeUserInfo();
			// The request is built from the current field and spinner values, with the uid taken
			// from the loaded user.
			account.perfectUserInfo(composeUserInfo());
			if (user.name == null || user.name.equals("")) {
				user.name = user.uid;
			}
		}
	}

	/**
	 * Copies the text fields as they are (not trimmed) and turns the spinner codes into strings,
	 * for example sex position 1 becomes "2".
	 */
	private UserInfo composeUserInfo() {
		UserInfo perfectuser = new UserInfo();
		perfectuser.uid = user.uid;
		perfectuser.name = nickname.getText().toString();
		perfectuser.telephone = telephoneNO.getText().toString();
		perfectuser.qq_no = QQ_number.getText().toString();
		perfectuser.ageType = Integer.toString(ageType);
		perfectuser.sexType = Integer.toString(sexType);
		return perfectuser;
	}

	@Override
	public void onAccountComplete(BasicConnectBean bean) {
		AppProgressDialog.cancel();

		// Success requires that func and err_code "0". Every other callback shows the failure toast.
		if (bean.func == AccountSys.ACCOUNT_PERFECT_USER_INFO && bean.getErr_code().equals("0")) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DT.showToast(
							PersonalInformation.this,
							getResources()
									.getString(
											R.string.perfect_info_success));
				}
			});
		} else {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					DT.showToast(
							PersonalInformation.this,
							getResources().getString(
									R.string.perfect_info_failure));
				}
			});
		}
	}

	@Override
	public void onloadIconFunc() {
		initPortrait();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.accout_sex:
			// For example, a stored sexType of "3" and a choice of position 2 give 3 == 3, so the
			// flag stays as it was; choosing position 0 gives 1 and marks the screen changed.
			sexType = position + 1;
			if (Integer.parseInt(user.sexType) != position + 1) {
				isChange_info = true;
			}
			break;
		case R.id.accout_age:
			ageType = position;
			// Age codes equal spinner positions directly, so stored "0" matches position 0.
			if (Integer.parseInt(user.ageType) != position) {
				isChange_info = true;
			}
			break;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onResume() {
		getUserData();
		setViewData();
		restore_accout_information(nickname);
		restore_accout_information(telephoneNO);
		restore_accout_information(QQ_number);
		super.onResume();
	}

	// 恢复账号信息
	private void restore_accout_information(EditText editText) {
		// Only an empty field is refilled from the preferences of this activity, so text that
		// setViewData or the user has already entered is kept.
		if (editText.getText().toString() == null
				|| editText.getText().toString().equals("")) {
			SharedPreferences prefs = getPreferences(MODE_PRIVATE);
			String restoredText = prefs.getString("text_" + editText, null);
			if (restoredText != null) {
				editText.setText(restoredText, BufferType.EDITABLE);
				// Each field gets back its own selection (keyed by the field's id).
				int selectionStart = prefs.getInt("selection-start" + editText.getId(), -1);
				int selectionEnd = prefs.getInt("selection-end" + editText.getId(), -1);
				if (selectionStart != -1 && selectionEnd != -1) {
					editText.setSelection(selectionStart, selectionEnd);
				}
			}
		}
	}

	private void getUserData() {
		// Fills the fields inherited from the base activity that uploadIcon and initPortrait read,
		// using the uid of the loaded user.
		uid = user.uid;
		url = account.uploadImageUrl();
		action = "uploadUserIcon";
		captureImagePath = account.getIconLocation(uid);
		TempImagePath = account.getTempIconLocation(uid);
		captureImageFileName = account.captureImageFileName;
	}

	private void setViewData() {

		initPortrait();
		// setText(null) leaves the field empty, which lets the restore in onResume refill it.
		// Unsaved edits stay as they are when the screen comes back (from the gallery, the email binding).
		if (!isChange_info) {
			nickname.setText(user.name);
			if (user.name != null) { // 获取焦点光标放最后
				nickname.setSelection(user.name.length());
			}
		}
		id.setText(user.uid);
		if (user.email != null&&!"".equals(user.email)) 
		{
			showEmailTv.setVisibility(View.VISIBLE);
			showEmailTv.setText(user.email);
		}
		// A missing sexType defaults to "3", which selects position 2; a missing ageType defaults
		// to "0", position 0. The defaults are written back into user, so onItemSelected can parse
		// them.
		if (user.sexType == null) {
			user.sexType = "3";
		}
		if (!isChange_info) {
			sexSp.setSelection(Integer.parseInt(user.sexType) - 1, true);
		}
		if (user.ageType == null) {
			user.ageType = "0";
		}
		if (!isChange_info) {
			ageSp.setSelection(Integer.valueOf(user.ageType), true);
		}
	}

	/**
	 * Shows the saved icon file if it exists, else the anonymous drawable. It needs
	 * captureImagePath set by getUserData first.
	 */
	private void initPortrait() {

		File file = new File(captureImagePath);
		if (file.exists()) {
			Bitmap bit = BitmapFactory.decodeFile(captureImagePath);
			portrait.setImageBitmap(bit);
		} else {
			portrait.setImageResource(R.drawable.accont_anonymous);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		putshare(nickname, editor);
		putshare(telephoneNO, editor);
		putshare(QQ_number, editor);
	}

	private void putshare(EditText edit_text, SharedPreferences.Editor editor) {
		// save the text and selection of the field
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		editor = prefs.edit();
		editor.putString("text_" + edit_text, edit_text.getText().toString());
		editor.putInt("selection-start" + edit_text.getId(), edit_text.getSelectionStart());
		editor.putInt("selection-end" + edit_text.getId(), edit_text.getSelectionEnd());
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isChange_info = false;
		destory_store(nickname, editor);
		destory_store(telephoneNO, editor);
		destory_store(QQ_number, editor);

	}

	private void destory_store(EditText text, SharedPreferences.Editor editor) {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		editor = prefs.edit();
		// Only the text entries are removed. The selection keys (one pair per field id) stay.
		editor.remove("text_" + text);
		editor.commit();
	}

	/**
	 * Accepts 5 to 12 digits with a non-zero first digit: "10001" passes, "1000" is too short and
	 * "01000" fails on the leading zero.
	 */
	private boolean checkQQ(String s) {
		return s.matches("^[1-9][0-9]{4,11}$");
	}

	/**
	 * Accepts exactly 11 digits that start with 1 followed by 3, 4, 5 or 8: "15000000000" passes,
	 * "12000000000" fails on its second digit.
	 */
	public static boolean checkPhone(String s) {
		return s.matches("^1[4358][0-9]{9}$");
	}
}
