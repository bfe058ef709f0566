/*
 * Sends a table booking for one store. onCreate reads the store id and module id from the intent
 * and wires the submit button. order checks the fields, builds the query URL and fetches the reply
 * on a new thread, which hands the parsed Result to the handler on the main thread. The handler
 * closes the progress dialog, then either finishes the screen or shows the error.
 */
package com.jalvonex.oularapp.shop;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mobclick.android.MobclickAgent;
import com.jalvonex.common.api.AppProgressDialog;
import com.jalvonex.common.data.DT;
import com.jalvonex.common.data.DataAccess;
import com.jalvonex.common.javabean.Result;
import com.jalvonex.common.sax.SAXMain;
import com.jalvonex.oularapp.app_10280.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The order form of a store ("sid", module "appmodID"): name, phone, number of people and time go
 * to STORE_ORDER_URL; the reply's err_code tells success.
 */
public class StoreOrder extends Activity {
	private EditText name, phone, people, time;
	private Button submit;
	private String sid;
	private int modId;
	private DataAccess dataAccess;

	/**
	 * Created on the main thread, so its messages run there and may touch views and show toasts.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AppProgressDialog.cancel();
			Result result = (Result) msg.obj;
			// Example: err_code 0 shows the success text and closes the screen; err_code 1 with
			// err_msg "full" shows "full"; a null result or an empty message shows the generic
			// failure text.
			if (result != null && result.err_code == 0) {
				DT.showToast(StoreOrder.this, getResources().getString(R.string.store_order_success));
				finish();
			} else if (result != null && result.err_msg != null && !"".equals(result.err_msg)) {
				DT.showToast(StoreOrder.this, result.err_msg);
			} else {
				DT.showToast(StoreOrder.this, getResources().getString(R.string.store_order_fail));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.storeorder);
		dataAccess = new DataAccess(this);
		sid = getIntent().getStringExtra("sid");
		// Defaults to 0 when the extra is absent.
		modId = getIntent().getIntExtra("appmodID", 0);
		name = (EditText) findViewById(R.id.order_name_content);
		phone = (EditText) findViewById(R.id.order_tele_content);
		people = (EditText) findViewById(R.id.order_people_content);
		time = (EditText) findViewById(R.id.order_time_content);
		submit = (Button) findViewById(R.id.order_submit_button);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order();
			}
		});
	}

	private void order() {
		// Name and phone are needed to take the order.
		if (name.getText().toString().trim().length() == 0) {
			name.setError(getResources().getString(R.string.input_prompt));
			return;
		}
		if (phone.getText().toString().trim().length() == 0) {
			phone.setError(getResources().getString(R.string.input_prompt));
			return;
		}
		// People and time may be empty; they are still sent, as empty parameters.
		final String url;
		try {
			// Each value is percent-encoded as UTF-8, so a name like "Ann Lee" goes out as
			// Ann+Lee.
			url = dataAccess.getString("STORE_ORDER_URL") + "&sid=" + URLEncoder.encode(sid, "UTF-8")
					+ "&appModuleId=" + modId
					+ "&name=" + URLEncoder.encode(name.getText().toString().trim(), "UTF-8")
					+ "&phone=" + URLEncoder.encode(phone.getText().toString().trim(), "UTF-8")
					+ "&people=" + URLEncoder.encode(people.getText().toString().trim(), "UTF-8")
					+ "&time=" + URLEncoder.encode(time.getText().toString().trim(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Java requires UTF-8 support, so this branch is not reached; if it were, it would
			// return before the dialog opens.
			return;
		}
		// Opened only after validation, so the early returns above leave no dialog to close.
		AppProgressDialog.show(this, getResources().getString(R.string.store_order_sending));
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.obtainMessage(0, SAXMain.readResults(url)).sendToTarget();
			}
		}).start();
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
