/*
 * Base activity for module screens. It reads a module id from the launching intent, finds that
 * module in the application's module list, sets the bar title from it and chooses which content
 * areas are shown. Subclasses add their own layout to viewContent through addContentView and use
 * dataAccess, modId and listModules. isUpdate and updateVer look up the same id in
 * DataSet.updateList to read its update flag or store its version. Without a mod_id none of the
 * views are set up, and the view fields stay null.
 */
package com.jalvonex.oularapp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.data.DataSet;
import com.jalvonex.common.javabean.UpdateModule;
import com.jalvonex.common.views.CusListView;
import com.jalvonex.oularapp.app_10280.R;
import com.jalvonex.oularapp.lib.AppCustom;
import com.jalvonex.oularapp.lib.AppModule;

import java.util.ArrayList;

public class BasicNaviableActivity extends Activity {

	public RelativeLayout navLayout;
	public LinearLayout linearBasic;
	public LinearLayout viewContent;
	public TextView titleText;
	public Button btnBack, btnRight;
	public DataAccess dataAccess;
	public CusListView listview;
	/**
	 * A value of -1 means the intent had no mod_id, and onCreate then skips all view setup.
	 */
	public int modId;
	public ArrayList<AppModule> listModules = new ArrayList<AppModule>();
	private String bgPath;
	protected AppModule mod;
	public String appId;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.basic_with_navi_layout);
		dataAccess = new DataAccess(this);
		// getExtras() must be non-null, so the launching intent has to carry at least one extra.
		modId = getIntent().getExtras().getInt("mod_id", -1);
		appId = dataAccess.getString("appId");
		if (modId != -1) {
			listModules = ((AppCustom) getApplication()).getModules();
			mod = getModule(modId);
			// An id that matches no module ends the screen with a toast before any view is
			// touched.
			if (mod == null) {
				DT.showToast("xml error");
				finish();
				return;
			}
			// viewContent must be set before initButton, which changes its visibility.
			viewContent = (LinearLayout) findViewById(R.id.Linear_basic_content);
			initNavibar(mod);
			initBackground();
			initButton();
		}
	}

	/**
	 * Linear search that parses each module's string id as an int. The first match wins, no match
	 * returns null, and an id that is not a number throws NumberFormatException.
	 */
	public AppModule getModule(int modId) {
		for (AppModule module : listModules) {
			int id = Integer.parseInt(module.getId());
			if (modId == id) {
				return module;
			}
		}
		return null;
	}

	/**
	 * Compares ids as strings, so "07" does not match "7". A null id or no match returns null.
	 */
	public String getModuleName(String modId) {
		String strNames = null;
		if (modId != null) {
			for (AppModule module : listModules) {
				if (modId.equals(module.getId())) {
					strNames = module.getName();
					break;
				}
			}
		}
		return strNames;
	}

	/**
	 * Inflates the layout with no parent and appends it to viewContent, so the root layout params
	 * in the XML are not applied. It works only after onCreate has set viewContent.
	 */
	public void addContentView(int ViewResId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewContent.addView(inflater.inflate(ViewResId, null));
	}

	String modName;

	private void initButton() {
		btnBack = (Button) findViewById(R.id.btn_basic_title_back);
		btnRight = (Button) findViewById(R.id.btn_basic_title_right);
		listview = (CusListView) findViewById(R.id.content_list);

		// The module name decides which area shows. fanswall shows the list with the right button.
		// shop shows the list, the content and the right button. Each named case below shows
		// content only. Any other name shows only the list.
		modName = mod.getModuleName();
		if ("fanswall".equals(modName)) {
			listview.setVisibility(View.VISIBLE);
			viewContent.setVisibility(View.GONE);
			btnRight.setVisibility(View.VISIBLE);

		} else if ("shop".equals(modName)) {
			listview.setVisibility(View.VISIBLE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
		} else if ("collector".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("travel".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("newaccount".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("account".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("information".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("introduction".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("setting".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("music".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("mainteam".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("about".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("video".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else if ("sign".equals(modName)) {
			listview.setVisibility(View.GONE);
			viewContent.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.GONE);
		} else {
			listview.setVisibility(View.VISIBLE);
			viewContent.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
		}
		// Only the back button gets a listener here; btnRight has none.
		btnBack.setOnClickListener(button);
	}

	/**
	 * Dispatches on the view id, so other ids do nothing.
	 */
	private OnClickListener button = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_basic_title_back:
				finish();
				break;
			}
		}
	};

	private void initBackground() {
		linearBasic = (LinearLayout) findViewById(R.id.linear_basic);

		linearBasic.setBackgroundColor(Color.WHITE);

	}

	private void initNavibar(AppModule mod) {
		navLayout = (RelativeLayout) findViewById(R.id.navibar_layout);
		titleText = (TextView) findViewById(R.id.title_text);
		// The title uses getName, while initButton chooses its layout by getModuleName.
		titleText.setText(mod.getName());
	}

	/**
	 * Returns the flag of the first entry whose AppModuleId equals modId as a string. It returns
	 * false when the list is null or nothing matches.
	 */
	public boolean isUpdate() {
		boolean isUpdate = false;
		if (DataSet.updateList != null) {
			for (UpdateModule update : DataSet.updateList) {
				if (String.valueOf(modId).equals(update.AppModuleId)) {
					isUpdate = update.isUpdate;
					break;
				}
			}
		}
		return isUpdate;
	}

	/**
	 * Stores each matching entry's version under the module id plus "Ver", for example "12Ver" for
	 * module 12. If several entries match, the last one written remains.
	 */
	public void updateVer() {
		if (DataSet.updateList != null) {
			for (UpdateModule update : DataSet.updateList) {
				if (String.valueOf(modId).equals(update.AppModuleId)) {
					dataAccess.saveString(update.AppModuleId + "Ver",
							update.version);
				}
			}
		}
	}
}
