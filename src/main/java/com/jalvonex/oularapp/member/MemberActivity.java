package com.jalvonex.oularapp.member;

import android.app.Activity;
import android.os.Bundle;

/**
 * Bare activity that sets no content view, so it shows an empty window.
 */
public class MemberActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
