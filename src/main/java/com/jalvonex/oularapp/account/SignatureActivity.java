/*
 * Lets the user edit a profile signature of at most maxSignLength characters, prefilled from the
 * "signature" extra, with a live count of characters left. Saving puts the trimmed text into the
 * default local user from AccountSys and calls perfectUserInfo. The activity registers itself as
 * the account listener in initData. onAccountComplete then finishes and returns the text in the
 * "content" extra, but only for the perfect-user-info reply that follows a save.
 */
package com.jalvonex.oularapp.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

/**
 * 个性签名
 * 
 */
public class SignatureActivity extends Activity implements
		View.OnClickListener,AccountSys.onAccountCompleteListener {
	
	private EditText et_cotent;
	private Button btn_back;
	private Button btn_right;
	private TextView tv_title;
	private TextView hasnum;
	private TextView hasnumTV;

	AccountSys sys;
	UserInfo user;
	
	/**
	 * Shared by the initial counter, the watcher's counter and its truncation.
	 */
	int maxSignLength = 50;
	String mSign = "";
	
	/**
	 * Set only when a save request is sent, so account callbacks from other operations do not
	 * close the screen.
	 */
	Boolean saveOperate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns);
		findViewById();
		initData();
		setListeners();
		
		String text = getIntent().getStringExtra("signature");
		
		if(text!=null&&!"".equals(text)){
			et_cotent.setText(text);
		}else{
			et_cotent.setHint(R.string.setting_signature);
		}
		
		Editable etext = et_cotent.getText();
		// Selects the prefilled text, so the first keystroke replaces it.
		Selection.selectAll(etext);
		hasnumTV.setText(""+ (maxSignLength - et_cotent.length()));

		et_cotent.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With 53 characters pasted, the counter first shows -3. The text is then cut back
				// to 50, and setting it again runs the watcher once more, showing 0.
				int number = maxSignLength - s.length();
				hasnumTV.setText(""+number);

				selectionStart = et_cotent.getSelectionStart();
				selectionEnd = et_cotent.getSelectionEnd();
				try {
					// temp holds the text from onTextChanged, so the check uses the length after
					// the edit.
					if (temp.length() > maxSignLength) {
						s.delete(maxSignLength, temp.length());
						int tempSelection = selectionEnd;
						et_cotent.setText(s);
						et_cotent.setSelection(tempSelection);
					}
				} catch (Exception e) {
				}

			}
		});
	}

	/**
	 * 数据初始化
	 */
	private void initData() {
		tv_title.setText(R.string.setting_signature);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setText(R.string.save);
		
		sys = AccountSys.getInstance(this);
		sys.setOnAccountSysListener(this);
		
		user = sys.getDefaultUserLocal();
	}

	/**
	 * 控件绑定事件
	 */
	private void setListeners() {
		btn_back.setOnClickListener(this);
		btn_right.setOnClickListener(this);
	}

	/**
	 * 初始化控件
	 */
	private void findViewById() {
		btn_back = (Button) findViewById(R.id.btn_basic_title_back);
		btn_right = (Button) findViewById(R.id.btn_basic_title_right);
		tv_title = (TextView) findViewById(R.id.title_text);
		et_cotent = (EditText) findViewById(R.id.editview_sns);
		hasnumTV = (TextView)findViewById(R.id.textview_show_nums);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_basic_title_back:
			finish();
			break;
		case R.id.btn_basic_title_right:
			// The signature is trimmed before it is both sent and kept in mSign for the result.
			user.sign = et_cotent.getText().toString().trim();
			mSign = user.sign;
			// An empty name is replaced by the default profile name before the user is sent.
			if(user.name==null ||"".equals(user.name)){
				user.name = getResources().getString(R.string.profile_default_name);
			}
			
			if(API.checkNet(this)){
				AppProgressDialog.show(this);
				saveOperate = true;
				sys.perfectUserInfo(user);
			}else{
				DT.showToast(this, getResources().getString(R.string.no_net));
			}
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onAccountComplete(BasicConnectBean bean) {
		// The progress dialog shown in onClick is cancelled only here, once the matching reply
		// arrives.
		if(bean.func==AccountSys.ACCOUNT_PERFECT_USER_INFO && saveOperate==true){
			AppProgressDialog.cancel();
			setResult(RESULT_OK, new Intent().putExtra("content", mSign));		
			finish();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
}
