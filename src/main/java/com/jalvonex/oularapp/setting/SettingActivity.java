/*
 * Shows the settings screen for the locally stored account and sends each row's tap to another
 * screen, a dialog or a network check. onCreate inflates the layout, finds the views, reads the
 * member-application flag and gets the AccountSys instance. onResume then reloads the default
 * local user, wires the listeners, fills the status labels and sets the portrait, so the screen is
 * refreshed on every return. The member row fetches member info on a worker thread and posts to
 * the handler, which picks the next screen. Signature editing round-trips through
 * startActivityForResult with request code 0x00010001.
 */
package com.jalvonex.oularapp.setting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.feedback.UMFeedbackService;
import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.javabean.Result;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.account.AccountIconLoader;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.SignatureActivity;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.newaccount.AccountManage;
import com.jalvonex.oularapp.newaccount.DeclareActivity;
import com.jalvonex.oularapp.newaccount.MyBindActivity;
import com.jalvonex.oularapp.newaccount.PersonalInformation;
import com.jalvonex.tools.qrcode.CaptureActivity;

import java.io.File;

/**
 * 设置模块模块功能
 * 个人信息、密语、绑定新浪、qq微博
 *账号管理、成为会员、更新资源、用户评分、建议反馈、版权声明、清除缓存、使用申明、更多应用
 */
public class SettingActivity extends BasicNaviableActivity implements View.OnClickListener {
	private ImageView portrait;
	
	/**
	 * Each row is registered with this activity as its click listener, and onClick tells the rows
	 * apart by view id.
	 */
	private RelativeLayout btn_accout_info, btn_account_signature,
			btn_account_bind, btn_account_manage, btn_account_member,
			btn_account_update, btn_account_score, btn_account_advice,
			btn_account_copyright, btn_account_clear_cache, btn_account_declare,btn_account_get_app;
	
	private TextView signature, integral, register_or_not, bind_or_not,apply_or_not;
	/**
	 * Local path of the account's cached icon. getUserData sets it before initPortrait reads it,
	 * and initPortrait needs it non-null because new File(null) throws.
	 */
	private String captureImagePath;
	
	private AccountSys account;
	/**
	 * Reloaded in every onResume, so the click handlers see the user as of the last resume.
	 */
	private UserInfo user;
	String is_member_register;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.addContentView(R.layout.account_act);
		new DataAccess(getApplicationContext());		
		findviews();
		// Runs before account is set, so it depends only on dataAccess.
		ismember_register();
		account = AccountSys.getInstance(this);
	}
	/**
	 * 是否已经申请
	 */
	void ismember_register(){
		is_member_register=dataAccess.getString("user_is_save");
		// Only the exact string "true" changes the label; any other value leaves the layout's
		// default text.
		if(is_member_register.equals("true")){
			apply_or_not.setText(R.string.have_applyed);
		}
	}
	
	private void setUserInformation(){
		integral.setText(user.score);
		// Registration is judged only by email being non-null, so an empty email still counts as
		// registered.
		if(user.email!=null){
			register_or_not.setText(R.string.account_register);
		}else{
			register_or_not.setText(R.string.account_not_register);
		}
		// Counts as bound when either the weibo name or the qq name is non-empty.
		if((user.weiboName!=null&&!"".equals(user.weiboName))||(user.qqName!=null&&!"".equals(user.qqName))){
			bind_or_not.setText(R.string.account_bind);
		}else{
			bind_or_not.setText(R.string.account_not_bind);
		}
		if(user.sign!=null&&!"".equals(user.sign)){
			showSignatureText();
			signature.setText(user.sign);
		}else{
			signature.setText(R.string.setting_signature);
		}
	}
	
	private void initPortrait(){
		File file=new File(captureImagePath);
		if(user.icon!=null && !user.icon.equals("")){
			// The download is asynchronous, so its callback can set the drawable after the file
			// branch below has already run.
			AccountIconLoader accountLoader=new AccountIconLoader(user,this);
			accountLoader.loadDrawable(new AccountIconLoader.iconDownLoadCallBack(){

				@Override
				public void downLoadCallBack(Drawable d, int iconCode) {
					portrait.setImageDrawable(d);
				}
				
			});
		}else{
			portrait.setVisibility(View.VISIBLE);
			portrait.setImageResource(R.drawable.accont_anonymous);
		}
		// This check runs after the branch above whatever its outcome, so the local file's bitmap,
		// or otherwise the anonymous image, is set at once; only a later icon callback can replace
		// it.
		if(file.exists()){
			Bitmap bit=BitmapFactory.decodeFile(captureImagePath);
			portrait.setImageBitmap(bit);
			portrait.setVisibility(View.VISIBLE);
		}else{
			portrait.setVisibility(View.VISIBLE);
			portrait.setImageResource(R.drawable.accont_anonymous);
		}
	}	
	/**
	 * 监听
	 */
	private void setListeners() {
		// setOnClickListener replaces any earlier listener, so calling this on every resume does
		// not stack handlers.
		btn_accout_info.setOnClickListener(this);
		btn_account_signature.setOnClickListener(this);
		btn_account_bind.setOnClickListener(this);
		btn_account_manage.setOnClickListener(this);
		btn_account_member.setOnClickListener(this);
		btn_account_update.setOnClickListener(this);
		btn_account_score.setOnClickListener(this);
		btn_account_advice.setOnClickListener(this);
		btn_account_copyright.setOnClickListener(this);
		btn_account_clear_cache.setOnClickListener(this);
		btn_account_declare.setOnClickListener(this);
		btn_account_get_app.setOnClickListener(this);
	}
	/**查找ID**/
	@SuppressWarnings("deprecation")
	private void findviews() {
		portrait = (ImageView) findViewById(R.id.account_image);

		btn_accout_info = (RelativeLayout) findViewById(R.id.account_information);
		btn_account_signature = (RelativeLayout) findViewById(R.id.account_sig);
		btn_account_bind = (RelativeLayout) findViewById(R.id.account_bind_content);
		btn_account_manage = (RelativeLayout) findViewById(R.id.account_manage_content);
		btn_account_member = (RelativeLayout) findViewById(R.id.account_member_content);
		btn_account_update = (RelativeLayout) findViewById(R.id.account_update_content);
		btn_account_score = (RelativeLayout) findViewById(R.id.account_score_content);
		btn_account_advice = (RelativeLayout) findViewById(R.id.account_advice_content);
		btn_account_copyright = (RelativeLayout)findViewById(R.id.account_copyright_content);
		btn_account_clear_cache = (RelativeLayout)findViewById(R.id.account_clear_content);
		btn_account_declare = (RelativeLayout)findViewById(R.id.account_declare_content);
		
		signature = (TextView) findViewById(R.id.account_signature_content);
		integral = (TextView) findViewById(R.id.account_integral_content);
		
		bind_or_not = (TextView) findViewById(R.id.account_bind_or_not);
		register_or_not = (TextView) findViewById(R.id.account_register_or_not);
		apply_or_not = (TextView) findViewById(R.id.account_apply_or_not);
		btn_account_get_app = (RelativeLayout)findViewById(R.id.account_get_app);
	}
	/**控件响应事件**/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_information://个人信息

			Intent in = new Intent(this, PersonalInformation.class);
			startActivity(in);
			
			break;
		case R.id.account_sig://密语
			Intent in3 = new Intent(this, SignatureActivity.class);
			// Passes the label's current text; when there is no signature, that text is the prompt
			// string.
			in3.putExtra("signature", signature.getText().toString().trim());
			this.startActivityForResult(in3,0x00010001);
			break;
		case R.id.account_bind_content: // 绑定
			Intent in1 = new Intent(this, MyBindActivity.class);
			startActivity(in1);
			
			break;
		case R.id.account_manage_content://账号管理
			Intent in2 = new Intent(this, AccountManage.class);
			// Sends the uid of the user loaded in the last onResume.
			in2.putExtra("userID", user.uid);
			startActivity(in2);
			break;
		case R.id.account_member_content://成为会员
			// The network read runs off the main thread: the stored MEMBER_INFO URL plus "&uid="
			// is parsed into err_code_info, then an empty message 0 hands control to the handler.
			new Thread(new Runnable(){

				@Override
				public void run() {
					err_code_info = SAXMain.readResults(dataAccess
							.getString("MEMBER_INFO")+"&uid="+user.uid);
					handler.sendEmptyMessage(0);
				}
				
			}).start();
			break;
		case R.id.account_score_content://用户评分
			Intent in_market = new Intent(Intent.ACTION_VIEW);
			// Uses a market URI built from this app's own package name.
			in_market.setData(Uri.parse("market://details?id="
					+ getPackageName()));
			try {
				startActivity(in_market);
			} catch (Exception e) {
				DT.showToast(this, getResources().getString(R.string.setting_no_market));
			}
			break;
		case R.id.account_update_content://更新资源
			if (API.checkNet(this)) {
						int apkVer = getVersionCode();
						// Example: installed version 3 against a stored apkVersionCode of 5 opens
						// a confirm dialog whose positive button downloads from the stored
						// apkdownlink; 5 against 5 shows the newest-version message.
						if (apkVer < dataAccess.getInt("apkVersionCode")) {
							DT.openDialog(SettingActivity.this, getResources().getString(R.string.update_resource_or_not),
									new DT.OnPositiveButtonClickedListener(){

										@Override
										public void onClick() {
											API.startDownloadNewVersion(SettingActivity.this, dataAccess.getString("apkdownlink"));
										}
								
							});
						} else {
							DT.openDialog(SettingActivity.this, getResources().getString(R.string.newest_version));
						}
			} else {
				DT.openDialog(SettingActivity.this, getResources().getString(R.string.connect_web_update));
			}
			break;
		case R.id.account_advice_content://建议反馈
			UMFeedbackService.openUmengFeedbackSDK(this);//友盟反馈建议
			break;
		case R.id.account_declare_content://使用申明					
			Intent in2_declare = new Intent(this, DeclareActivity.class);
			Bundle bundle = new Bundle();
			// modId is inherited from BasicNaviableActivity and passed on under "mod_id".
			bundle.putInt("mod_id", modId);
			in2_declare.putExtras(bundle);
			startActivity(in2_declare);
			break;						
		case R.id.account_copyright_content:
			Intent in_code = new Intent(this, CaptureActivity.class);
			startActivity(in_code);
			
			break;
		case R.id.account_clear_content:
			showAlertDelete();
			break;
		case R.id.account_get_app:
			Intent in_app = new Intent(this, MoreAppActivity.class);
			Bundle experBundle = new Bundle();
			experBundle.putInt("mod_id", modId);
			in_app.putExtras(experBundle);
			startActivity(in_app);
			break;
		default:
			break;
		}
	}
	private int getVersionCode() {
		// Stays 0 if the package lookup fails, so any positive stored version code then triggers
		// the update prompt.
		int versionCode = 0;
		PackageManager pm = this.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pm.getPackageInfo(this.getPackageName(), 0);
			versionCode = packInfo.versionCode;
		} catch (Exception e) {
		}
		return versionCode;
	}
	public void showAlertDelete(){
		AlertDialog.Builder dialog_show_help = new AlertDialog.Builder(this);
		dialog_show_help.setTitle(R.string.prompt);
		dialog_show_help.setMessage(getResources().getString(R.string.clear_cache));
		dialog_show_help.setPositiveButton(getResources().getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The cache is cleared only when the user confirms.
						API.clearCache(SettingActivity.this);
					}
				});
		dialog_show_help.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog_show_help.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode==RESULT_OK){
			// Matches the request code used when SignatureActivity is started, and needs data
			// because the new text arrives in its "content" extra.
			if(requestCode==0x00010001 && data!=null){
				showSignatureText();
				// onResume runs after this callback and sets the label again from the reloaded
				// user's sign.
				signature.setText(data.getStringExtra("content"));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void getUserData(){
		Log.i("SettingActivity", "getUserData:"+user.toString());
		// The icon location is looked up by uid, so user must already be loaded.
		captureImagePath=account.getIconLocation(user.uid);
		initPortrait();
	}
	
	private void showSignatureText(){
			signature.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onResume() {
		ismember_register();
		// account is set in onCreate, so this guard only skips the refresh if getInstance returned
		// null.
		if(account!=null){
			user=account.getDefaultUserLocal();
			setListeners();
			setUserInformation();
			getUserData();
		}
		super.onResume();
	}
	
	/**
	 * Written by the member-info worker thread and read by the handler after message 0 arrives.
	 */
	Result err_code_info;
	
	/**
	 * Created with no explicit Looper during activity construction on the main thread, so
	 * handleMessage and its startActivity calls run on the UI thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Intent in = new Intent();
			try {
				if(user.email!=null && err_code_info.err_code!=0){
					// registered, not a member yet (memberInfo answers 0 for members)
					in = new Intent(SettingActivity.this,AccountMember.class);
				}else if(user.email!=null){
					in = new Intent(SettingActivity.this,MemberCenter.class);
				}else{
					in = new Intent(SettingActivity.this,MemberRegister.class);
				}
			} catch (Exception e) {
				// no memberInfo reply (err_code_info null): there is no screen to start
				DT.showToast(getResources().getString(R.string.no_net));
				finish();
				return;
			}
			startActivity(in);
		}
	};
}
