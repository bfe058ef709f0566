/*
 * Lists the accounts stored on the device and lets the user add one (up to five), make a row the
 * default by tapping it, delete a non-current account in edit mode, or open binding for an
 * unregistered one. Each onResume registers this activity with AccountSys and runs GetAllUserTask,
 * which reads every user in the background into accountInfo and then builds a new CusAdapter on
 * the UI thread. Set-default and logoff replies arrive through onAccountComplete and run the same
 * task again. The static userId marks the highlighted row, and isdelete_account chooses what each
 * row's label shows.
 */
package com.jalvonex.oularapp.newaccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.api.Utility;
import com.jalvonex.common.data.DT;
import com.jalvonex.oularapp.account.AccountSys;
import com.jalvonex.oularapp.account.AddAccount;
import com.jalvonex.oularapp.account.BasicConnectBean;
import com.jalvonex.oularapp.account.BindAccount;
import com.jalvonex.oularapp.account.UserInfo;
import com.jalvonex.oularapp.app_10280.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 用户账户管理类，增加/删除/查看列表
 * 
 */
public class AccountManage extends Activity implements View.OnClickListener, AccountSys.onAccountCompleteListener {

	private TextView accout_manage_title;

	private RelativeLayout btn_add_account;

	private TextView accout_add_content;

	/**
	 * Colours used by getView: white and gray for alternating row stripes, black and white for the
	 * label text, transparent for the label background of registered accounts.
	 */
	private int colorGray = Color.parseColor("#e0e0e0");
	private int colorWhite = Color.parseColor("#ffffff");
	private int colorTransparent = Color.parseColor("#00000000");
	private int colorBlack = Color.parseColor("#000000");

	/**
	 * Uid of the default account, compared in getView to highlight a row and in the delete path to
	 * block removing the current account; static, so it is shared by every instance of this
	 * activity.
	 */
	private static String userId;

	private AccountSys account;

	private ArrayList<UserInfo> accountInfo;

	private ListView listview;

	private CusAdapter adapter;

	/**
	 * One holder shared by the whole adapter; every getView call reassigns it to the row being
	 * bound.
	 */
	private ViewHolder holder;

	private UserInfo user_manage;

	private LayoutInflater inflater;

	private Button backBtn;

	private Button btnRight;

	/**
	 * Edit mode: true while the right title button reads "done" and each row label acts as a
	 * delete button.
	 */
	private boolean isdelete_account = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);
		account = AccountSys.getInstance(this);
		// Assumes a default account is stored locally, since its uid is read straight away.
		user_manage = account.getDefaultUserLocal();
		userId = user_manage.uid;
		inflater = getLayoutInflater();

		findView();
		accout_manage_title.setText(R.string.account_manage);
		accout_add_content.setText(R.string.account_added);
		// The right title button serves as the edit/done toggle on this screen.
		btnRight.setVisibility(android.view.View.VISIBLE);
		btnRight.setText(R.string.edit);
		btnRight.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		btn_add_account.setOnClickListener(this);

	}
	
	
	private void findView() {
		accout_manage_title = (TextView) findViewById(R.id.title_text);
		btn_add_account = (RelativeLayout) findViewById(R.id.add_account_button);
		accout_add_content = (TextView) findViewById(R.id.bottom_button_content);
		backBtn = (Button) findViewById(R.id.btn_basic_title_back);
		listview = (ListView) findViewById(R.id.new_account_manage);
		btnRight = (Button) findViewById(R.id.btn_basic_title_right);
		
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_account_button:
			// At most five accounts. The add page opens only while fewer than five are stored; at
			// five the dialog is shown instead. This needs accountInfo loaded, and that happens in
			// onResume; a tap before that load is done does nothing.
			if (accountInfo == null) {
				return;
			}
			if (accountInfo.size() < 5) {
				Intent intent = new Intent(AccountManage.this, AddAccount.class);
				startActivity(intent);
			} else {
				DT.openDialog(AccountManage.this,
						getResources().getString(R.string.sorry_five_account));
				return;
			}
			break;
		case R.id.btn_basic_title_back:
			finish();
			break;

		case R.id.btn_basic_title_right:
			// Each tap flips between edit and normal mode, and the button text follows.
			if(!isdelete_account){
				btnRight.setText(R.string.accomplish);
				isdelete_account = true;
			}else{
				btnRight.setText(R.string.edit);
				isdelete_account = false;
			}
			// Switching mode only rebinds the rows. getView reads isdelete_account to choose
			// between the delete label and the registration label (the first load's adapter, when
			// it is not there yet).
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {

		super.onResume();
		// The listener and the reload run on every resume, so returning from AddAccount or
		// BindAccount shows the current list.
		account.setOnAccountSysListener(this);
		new GetAllUserTask().execute();
	}

	/**
	 * Caches the views of one account_manage_switch row and is kept as the row view's tag, so a
	 * recycled row skips the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView icon;
		ImageView account_photo;
		RelativeLayout btn_account_switch;
		TextView nickname;
		TextView account_register;

	}

	/**
	 * 账户操作完成的回调，刷新账户列表
	 */
	@Override
	public void onAccountComplete(BasicConnectBean bean) {
		// Both replies reload the list. The reload is posted to the UI thread so that the
		// task starts and the adapter is replaced on the main thread.
		switch (bean.func) {
		case AccountSys.ACCOUNT_SET_DEFAULT_USER:
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new GetAllUserTask().execute();
				}
			});
			break;
		case AccountSys.ACCOUNT_LOGOFF_USER:
			this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new GetAllUserTask().execute();
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads the account list: doInBackground fills accountInfo from the database off the main
	 * thread, and onPostExecute rebinds the list on the main thread.
	 */
	public class GetAllUserTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			AppProgressDialog.cancel();
			// A new adapter replaces the old one on each load, wrapping the list that was just
			// read.
			adapter = new CusAdapter(accountInfo);
			listview.setAdapter(adapter);
			// Called after setAdapter so the height is worked out from the new rows.
			Utility.setListViewHeightBasedOnChildren(listview);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					AppProgressDialog.show(AccountManage.this);
					// userId changes before the server replies, so notifyDataSetChanged moves the
					// blue highlight at once; the ACCOUNT_SET_DEFAULT_USER reply then reloads the
					// list.
					userId = accountInfo.get(position).uid;
					account.setDefaultUser(accountInfo.get(position));
					adapter.notifyDataSetChanged();
					AppProgressDialog.cancel();
				}
			});
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Replaces the shared list field; onPostExecute reads it after this returns.
			accountInfo = account.dbHelp.retrieveAllUser();
			return null;
		}

	}

	/**
	 * Adapter over the list given at construction; an item's id is its position.
	 */
	class CusAdapter extends BaseAdapter {

		ArrayList<UserInfo> listUser;

		public CusAdapter(ArrayList<UserInfo> listUser) {
			this.listUser = listUser;
		}

		@Override
		public int getCount() {
			return listUser.size();
		}

		@Override
		public Object getItem(int position) {
			return listUser.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.account_manage_switch, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView
						.findViewById(R.id.account_item);
				holder.account_photo = (ImageView) convertView
						.findViewById(R.id.account_photo);
				holder.account_register = (TextView) convertView
						.findViewById(R.id.account_register);
				holder.nickname = (TextView) convertView
						.findViewById(R.id.account_nickname);
				holder.btn_account_switch = (RelativeLayout) convertView
						.findViewById(R.id.switch_account_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if(isdelete_account){
				holder.account_register.setText(R.string.delete);
				holder.account_register.setTextColor(colorWhite);
				holder.account_register.setBackgroundResource(R.drawable.account_delete_btn);
			}else{
				// A non-null email counts as registered and shows a plain label; a null email gets
				// the unbind background, and tapping that label opens BindAccount.
				if (listUser.get(position).email != null) {
					holder.account_register.setText(R.string.account_register);
					holder.account_register.setTextColor(colorBlack);
					holder.account_register.setBackgroundColor(colorTransparent);
				} else {
					holder.account_register
							.setText(R.string.account_not_register);
					holder.account_register.setTextColor(colorBlack);
					holder.account_register
							.setBackgroundResource(R.drawable.account_unbind);
				}
			}
			
			// The row whose uid matches userId gets the blue icon and every other row the white
			// one.
			if (listUser.get(position).uid.equals(userId)) {
				holder.icon.setBackgroundResource(R.drawable.account_button_blue);
			} else {
				holder.icon.setBackgroundResource(R.drawable.accout_button_white);
			}
			holder.account_register.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isdelete_account) {
						// The current default account is never offered for deletion; a toast
						// explains why.
						if (userId
								.equals(accountInfo.get(position).uid)) {
							DT.showToast(getResources().getString(
									R.string.current_account_cannot_delete));
						} else {
							AlertDialog.Builder ad = new AlertDialog.Builder(
									AccountManage.this);
							ad.setTitle(R.string.prompt);
							ad.setMessage(getResources().getString(
									R.string.sure_delete_account));
							ad.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// On confirm the account is logged off; the
											// ACCOUNT_LOGOFF_USER reply reloads the list without
											// it.
											account.logoffUser(accountInfo.get(position));
										}

									});
							ad.setNegativeButton(R.string.cancel, null);
							ad.show();

						}
					} else if (listUser.get(position).email == null) {
						Intent intent = new Intent(AccountManage.this,
								BindAccount.class);
						startActivity(intent);
						if (listUser.get(position).email != null) {
							holder.account_register
									.setText(R.string.account_register);
						} else {
							holder.account_register
									.setText(R.string.account_not_register);
						}
					}
				}

			});

			// Stripes alternate by position: row 0 white, row 1 gray, row 2 white.
			if (position % 2 == 0) {
				holder.btn_account_switch.setBackgroundColor(colorWhite);
			} else {
				holder.btn_account_switch.setBackgroundColor(colorGray);
			}

			// A user with no name is shown as the R.string.oular text followed by the uid.
			if (listUser.get(position).name != null) {
				holder.nickname.setText(listUser.get(position).name);
			} else {
				holder.nickname.setText(getResources().getString(R.string.oular)
						+ listUser.get(position).uid);
			}
			// The avatar file is decoded each time the row is bound; when there is no file at the
			// path, the anonymous image is used.
			String path = account.getIconLocation(listUser.get(position).uid);
			File file = new File(path);
			if (file.exists()) {
				Bitmap bit = BitmapFactory.decodeFile(path);
				holder.account_photo.setImageBitmap(bit);
			} else {
				holder.account_photo.setImageResource(R.drawable.accont_anonymous);
			}
			return convertView;
		}

	}

}
