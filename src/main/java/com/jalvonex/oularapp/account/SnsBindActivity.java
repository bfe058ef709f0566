/*
 * Shows the user's social-account bindings as BindItem rows built from the default local user of
 * AccountSys. onCreate builds the items and adds their layouts to the frame. onResume, which also
 * runs right after onCreate, reloads the user and passes it to each item, so binding changes made
 * on other screens show on return.
 */
package com.jalvonex.oularapp.account;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.oularapp.app_10280.R;

public class SnsBindActivity extends Activity {
	
	LinearLayout ll;
	BindItem qqItem;
	BindItem weiboItem;
	BindItem rrItem;
	
	TextView title;
	Button title_left;
	
	public UserInfo user;
	public AccountSys account;
	

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z_account_snsbind);
		
		ll = (LinearLayout) findViewById(R.id.ll_bind_frame);
		title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.myaccount_bind);
		title_left = (Button) findViewById(R.id.btn_basic_title_back);
		title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SnsBindActivity.this.finish();
			}
		});
		
		getUserData();
		addView();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		notifyData();
	}
	
	
	public void getUserData(){
		
		// account is set here, before onResume uses it in notifyData.
		account = AccountSys.getInstance(this);
		user = account.getDefaultUserLocal();
		Log.i("snsbind","snsbindActiviy getUserData :"+user.toString());
		
		weiboItem = new BindItem(this,user,"weibo");
		rrItem = new BindItem(this,user,"rr");
		qqItem = new BindItem(this,user,"qq");
		
	}
	
	
	public void addView(){
		// Only the weibo and qq rows are placed in the frame; the rr item is still updated by
		// notifyData.
		ll .addView(weiboItem.ll);
		ll .addView(qqItem.ll);
	}
	
	public void notifyData(){
		// The user is fetched again rather than reusing the copy from getUserData.
		user = account.getDefaultUserLocal();
		Log.i("snsbind","snsbindActiviy notifyData:"+user.toString());
		weiboItem.notifyUserData(user);
		rrItem.notifyUserData(user);
		qqItem.notifyUserData(user);
		
	}
	
}
