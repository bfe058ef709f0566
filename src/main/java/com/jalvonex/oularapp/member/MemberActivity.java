package com.jalvonex.oularapp.member;

import android.os.Bundle;

import com.jalvonex.oularapp.setting.AccountMember;

/**
 * The Members tile: the membership page (apply with the form or by phone).
 */
public class MemberActivity extends AccountMember {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
