/*
 * Base screen with a title bar, a back button, an optional right button and a content area that
 * shows either a list or a container for inflated layouts. onCreate reads the module id from the
 * launching intent and finds that module in the application's module collection. It titles the bar
 * with the module's name and then uses the module name to decide whether the list or the container
 * is visible. Subclasses add their layouts through addContentView once onCreate has run. For the
 * fans wall module, the right button goes through handleButton, which leads either to a login
 * binding or to the comment screen.
 */
package com.jalvonex.oularapp.fanswall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.AppCustom;
import com.jalvonex.oularapp.lib.AppModule;
import com.jalvonex.oularapp.lib.utils.AppLog;

public class BasicNaviableFansWallActivity extends Activity {
	protected final int COMMENT_ACTIVITY = 18;
	protected AppModule mod;
	private LinearLayout viewContent;
	private Button btnBack;
	public Button btnRight;
	public ListView listview;
	public int modId;
	public TextView titleText;
	private String bgPath;
	String modName;
	public LinearLayout linearBisic;// 页面布局
	public RelativeLayout navLayout;// titlebar的layout
	public DataAccess dataAccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// This must come first, because every view looked up below, including those in
		// initNavibar, initBackground and initButton, comes from this layout.
		setContentView(R.layout.basic_with_navi_layout);

		dataAccess = new DataAccess(this);

		/* get the mod_id from the intent */
		modId = this.getIntent().getExtras().getInt("mod_id");
		AppLog.log("mod_id=" + modId);

		/* get the mod from AppCustom */
		AppCustom appContext = (AppCustom) this.getApplication();
		// The launching intent must carry extras with an int under mod_id (getInt gives 0 when the
		// key is missing); that value is the key used to fetch the module here, and a null result
		// fails in initNavibar on mod.getName().
		mod = (AppModule) appContext.getModules().get(modId);

		/* set the main content display */
		viewContent = (LinearLayout) this.findViewById(R.id.Linear_basic_content);

		/* set the navigation bar */
		initNavibar(mod);

		/* set the background image */
		initBackground();

		/* set the button listener */
		initButton();
	}

	/**
	 * Overload that takes a layout resource id: it inflates the layout and appends it to the
	 * content container, so it works only after onCreate has found that container.
	 */
	public void addContentView(int ViewResId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewContent.addView(inflater.inflate(ViewResId, null));
	}

	private void initButton() {

		btnBack = (Button) findViewById(R.id.btn_basic_title_back);
		btnRight = (Button) findViewById(R.id.btn_basic_title_right);
		listview = (ListView) findViewById(R.id.content_list);
		modName = mod.getModuleName();
		// The module name sets the screen layout: collector and every unlisted module show the
		// list, while fanswall and the named static modules show the container. Only collector and
		// fanswall keep the right button, and only fanswall gets a click handler for it here.
		if ("collector".equals(modName)) {
			listview.setVisibility(View.VISIBLE);
			viewContent.setVisibility(View.GONE);
			btnRight.setVisibility(View.VISIBLE);
		} else if ("fanswall".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(R.string.left_message);
			btnRight.setOnClickListener(new View.OnClickListener() {  //写留言

				@Override
				public void onClick(View v) {
					handleButton("sinaupdate", DataSet.SHARE_LOGIN_RESULT_CODE_SINA);
				}
			});
		} else if ("account".equals(modName)
				|| "introduction".equals(modName)
				|| "setting".equals(modName) || "music".equals(modName)
				|| "album".equals(modName) || "mainteam".equals(modName)
				|| "about".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.VISIBLE);
			viewContent.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		}
		btnBack.setOnClickListener(button);
	}

	private void initBackground() {

		linearBisic = (LinearLayout) findViewById(R.id.linear_basic);
		linearBisic.setBackgroundResource(R.drawable.bg);
	}

	private void initNavibar(AppModule mod) {
		navLayout = (RelativeLayout) this.findViewById(R.id.navibar_layout);
		titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText(mod.getName());
	}

	/**
	 * One listener shared by this screen's buttons; only the back button's id is handled, and it
	 * closes the activity.
	 */
	private View.OnClickListener button = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_basic_title_back:
				finish();
				break;
			}
		}
	};

	/**
	 * A missing or empty value stored under the given key sends the user to API.bind with the
	 * result code; any stored value opens the comment screen for a result with request code 17.
	 */
	protected void handleButton(String update, int code) {
		if (dataAccess.getString(update, "").equals("")) {
			API.bind(this, DataSet.TYPE_FANWALL_GOOGLE_MAP, code);
		} else {
			Intent intent = new Intent(this,FansWallCommentActivity.class);
			intent.putExtra("type", DataSet.TYPE_FANWALL_GOOGLE_MAP);
			startActivityForResult(intent, 17);
		}
	}

}
