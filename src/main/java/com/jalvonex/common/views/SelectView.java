/*
 * Two-option selector bound to views that already exist in an activity's layout: the constructor
 * finds the background and both labels, sets their texts and makes this object their click
 * listener. A click swaps the background drawable, marks the chosen label black, greys the other
 * and passes that label to the OnSelectListener.
 */
package com.jalvonex.common.views;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvonex.oularapp.app_10280.R;

public class SelectView implements View.OnClickListener{

	public LinearLayout linear_select_bg;
	
	public View ll;
	public TextView tv_left;
	public TextView tv_right;
	
	public interface OnSelectListener{
		void leftClicked(TextView tv_book_collect_btn);
		void rightClicked(TextView tv_book_collect_btn);
	}
	OnSelectListener select = null;
	
	/**
	 * findViewById runs here, so the activity must already show a layout with these ids; select
	 * must be non-null, since every click calls it.
	 */
	public SelectView(Activity act,String content_left,String content_right,OnSelectListener select){
		this.select = select;
		linear_select_bg = (LinearLayout) act.findViewById(R.id.book_click_select);
    	tv_left = (TextView) act.findViewById(R.id.select_btn_left);
    	tv_right = (TextView) act.findViewById(R.id.select_btn_right);
    	tv_left.setText(content_left);
    	tv_right.setText(content_right);
    	tv_right.setTextColor(0xff575757);
    	tv_left.setOnClickListener(this);
    	tv_right.setOnClickListener(this);
    	
    	// INVISIBLE keeps the label's space in the layout while hiding it.
    	if(content_right==null){
    		tv_right.setVisibility(View.INVISIBLE);
    	}
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
    	case R.id.select_btn_left:
    		linear_select_bg.setBackgroundResource(R.drawable.select_left);
    		tv_left.setTextColor(0xff000000);
    		tv_right.setTextColor(0xff575757);
    		select.leftClicked(tv_left);
    		break;
    	case R.id.select_btn_right:
    		linear_select_bg.setBackgroundResource(R.drawable.select_right);
    		tv_left.setTextColor(0xff575757);
    		tv_right.setTextColor(0xff000000);
    		select.rightClicked(tv_right);
    		break;
    	}
	}
}
