/*
 * Shows a city-selection screen with a title, a search box and a GPS row. onCreate wires the
 * views; onClick opens LocationOverlay for the GPS row and closes the screen for the title back
 * button.
 */
package com.jalvonex.oularapp.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.demo.LocationOverlay;
import com.jalvonex.oularapp.app_10280.R;

public class CityList extends Activity implements View.OnClickListener{
	private Button back;
	private TextView title;
	RelativeLayout gps_location;
	private EditText city_search;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.city_list);
		back = (Button)findViewById(R.id.btn_basic_title_back);
		title = (TextView)findViewById(R.id.title_text);
		city_search = (EditText)findViewById(R.id.search_content);
		// TYPE_NULL stops the soft keyboard from opening for this field, so no text can be typed
		// into it.
		city_search.setInputType(InputType.TYPE_NULL); 
		title.setText(R.string.city_list);
		gps_location = (RelativeLayout)findViewById(R.id.store_gps);
		back.setOnClickListener(this);
		gps_location.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Taps on any other view fall through and do nothing.
		switch(v.getId()){
		case R.id.store_gps://gps定位
			Intent in_gps = new Intent(this,LocationOverlay.class);
			startActivity(in_gps);
			break;
		case R.id.btn_basic_title_back:
			finish();
			break;
		}	
	}
}
