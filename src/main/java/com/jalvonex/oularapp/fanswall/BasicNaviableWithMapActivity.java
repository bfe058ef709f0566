/*
 * Map-capable navigable screen: a title bar with a back button and an optional right button, above
 * a content area that is either a list or a container for layouts added by subclasses. During
 * onCreate, the int mod_id extra selects a module from the application's module collection. The
 * module's display name titles the bar, and its module name chooses which area is visible. For the
 * fans wall module, the right button calls handleButton, which either starts a binding through
 * API.bind or opens the comment screen for a result.
 */
package com.jalvonex.oularapp.fanswall;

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

import com.google.android.maps.MapActivity;
import com.jalvonex.common.api.API;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.AppCustom;
import com.jalvonex.oularapp.lib.AppModule;
import com.jalvonex.oularapp.lib.utils.AppLog;

/**
 * Extends MapActivity so that subclasses can place a MapView in the content area.
 */
public class BasicNaviableWithMapActivity extends MapActivity {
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

		// This must come first, because every view lookup in onCreate and in the init methods
		// reads from this layout.
		setContentView(R.layout.basic_with_navi_layout);

		dataAccess = new DataAccess(this);
		/* get the mod_id from the intent */
		modId = this.getIntent().getExtras().getInt("mod_id");
		AppLog.log("mod_id=" + modId);

		/* get the mod from AppCustom */
		AppCustom appContext = (AppCustom) this.getApplication();
		// The modId read just above is the lookup key; launching without extras fails when they
		// are read, and a lookup that yields null fails in initNavibar on mod.getName().
		mod = (AppModule) appContext.getModules().get(modId);

		/* set the main content display */
		viewContent = (LinearLayout) this
				.findViewById(R.id.Linear_basic_content);

		/* set the navigation bar */
		initNavibar(mod);

		/* set the background image */
		initBackground();

		/* set the button listener */
		initButton();
	}

	/**
	 * Overload that takes a layout resource id: it inflates the layout and appends it to the
	 * content container, so subclasses call it only after onCreate has found that container.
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
		// collector and every unlisted module show the list, while fanswall and the named static
		// modules show the container. The right button stays visible for collector and fanswall,
		// but only fanswall attaches a click handler to it here.
		if ("collector".equals(modName)) {
			listview.setVisibility(View.VISIBLE);
			viewContent.setVisibility(View.GONE);
			btnRight.setVisibility(View.VISIBLE);
		} else if ("fanswall".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setText(R.string.left_message);
			btnRight.setOnClickListener(new View.OnClickListener() {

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
		// The back button uses the shared listener below, which handles only its id and closes the
		// activity.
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
	 * MapActivity requires this; returning false reports that no route is drawn on the map.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	protected void handleButton(String update, int code) {
		// A missing or empty value stored under the given key starts a binding through API.bind
		// with the result code; otherwise the comment screen opens for a result with request code
		// 17.
		if (dataAccess.getString(update, "").equals("")) {
			API.bind(this, DataSet.TYPE_FANWALL_GOOGLE_MAP, code);
		} else {
			Intent intent = new Intent(this, FansWallCommentActivity.class);
			intent.putExtra("type", DataSet.TYPE_FANWALL_GOOGLE_MAP);
			startActivityForResult(intent, 17);
		}
	}
}
