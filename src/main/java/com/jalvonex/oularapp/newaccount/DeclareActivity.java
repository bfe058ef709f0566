/*
 * Shows the declaration text in one of two layouts, chosen by the mod_id value. With -1 the layout
 * fills the screen alone; any other value adds it below the base class's navigation bar, with the
 * declaration title.
 */
package com.jalvonex.oularapp.newaccount;

import android.os.Bundle;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.oularapp.BasicNaviableActivity;
import com.jalvonex.oularapp.app_10280.R;

/**
 * The usage declaration. Settings start it with their mod_id and it shows under the navigation
 * bar; Home's menu starts it without extras and it shows the text alone.
 */
public class DeclareActivity extends BasicNaviableActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BasicNaviableActivity reads mod_id from the extras, which Home's intent does not carry.
		if (getIntent().getExtras() == null) {
			getIntent().putExtra("mod_id", -1);
		}
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// Both branches inflate the same layout, so the declare_text lookup below works either
		// way.
		if (modId != -1) {
			addContentView(R.layout.declare_activtity);
			titleText.setText(getResources().getString(R.string.account_declare));
		} else {
			setContentView(R.layout.declare_activtity);
		}
		TextView declareText = (TextView) findViewById(R.id.declare_text);
		declareText.setText(getResources().getString(R.string.declare_content));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
