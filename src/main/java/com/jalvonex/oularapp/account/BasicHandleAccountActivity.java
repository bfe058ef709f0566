/*
 * Base screen for the account forms built on the bound_account layout. onCreate inflates the
 * layout, binds the three label and field rows, the title bar and the two buttons in initView,
 * gets AccountSys for this context, and then calls the subclass's setViewData. Subclasses route
 * clicks through setBtnListener and implement handleAccount, which checks the rows and then runs a
 * Funcs callback with the email and password. isEmail is the shared check for email form.
 */
package com.jalvonex.oularapp.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.app_10280.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BasicHandleAccountActivity extends Activity {
	
	protected TextView row1_tv;
	protected TextView row2_tv;
	protected TextView row3_tv;
	protected EditText row1_et;
	protected EditText row2_et;
	protected EditText row3_et;
	
	protected Button btn_sure;
	protected Button btn_cancel;

	protected TextView title;
	protected Button title_left;
	protected Button title_right;
	protected LinearLayout linear_row3;

	/**
	 * Subclasses replace this before each request, so this initial instance is only a default.
	 */
	protected UserInfo user = new UserInfo();
	protected AccountSys account;
	
	/**
	 * Holds a callback that runs later, after a dialog is confirmed rather than right away.
	 */
	protected Funcs concreteFunc;
	
	/**
	 * The action that handleAccount runs once its checks pass.
	 */
	public interface Funcs{
		 public void handle(String emailStr, String pwdStr);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bound_account);
		
		// The views must be bound after setContentView, because findViewById needs the inflated
		// layout.
		initView();
		
		account = AccountSys.getInstance(this);
		
		// Runs last because subclasses use both the bound views and account inside setViewData.
		setViewData();
	}

	
	public void initView(){
		row1_tv = (TextView) findViewById(R.id.row1_tv);
		row2_tv = (TextView) findViewById(R.id.row2_tv);
		row3_tv = (TextView) findViewById(R.id.row3_tv);
		row1_et = (EditText) findViewById(R.id.row1_et);
		row2_et = (EditText) findViewById(R.id.row2_et);
		row3_et = (EditText) findViewById(R.id.row3_et);
		// Only the third row is forced to password input here.
		row3_et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		title = (TextView) findViewById(R.id.title_text);
		title_left = (Button) findViewById(R.id.btn_basic_title_back);
		// Default back action. Calling setBtnListener replaces it.
		title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_right = (Button) findViewById(R.id.btn_basic_title_right);
		linear_row3 = (LinearLayout) findViewById(R.id.ll_row3);
		btn_sure = (Button) findViewById(R.id.sure_btn);
		btn_cancel = (Button) findViewById(R.id.cancel_btn);
	}
	
	/**
	 * The listener acts only when the view's id is R.id.login_password. Then, on losing focus, it
	 * shows a toast if the text has fewer than six characters.
	 */
	public void addFocusChangeListener(){
		row2_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				switch(v.getId()){
				case R.id.login_password:
					if(!hasFocus){
						String strName = row2_et.getText().toString();
					    if(strName.length() < 6){
					    	DT.showToast(BasicHandleAccountActivity.this, getResources().getString(R.string.email_passwd_less_six));
					    }
					}
					break;
				}
			}
		});
	}
	
	public abstract void setViewData();
	public abstract void handleAccount(Funcs func);
	
	/**
	 * One listener serves all four buttons and replaces the finish listener that initView put on
	 * title_left, so the listener has to handle btn_basic_title_back itself.
	 */
	public void setBtnListener(View.OnClickListener listener){
		btn_sure.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);
		title_left.setOnClickListener(listener);
		title_right.setOnClickListener(listener);
	}
	
	public static boolean isEmail(String line){
		Pattern p = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        Matcher m = p.matcher(line);
        return m.find();
	}

}
