/*
 * Pairs app update info with module updates; both fields start null.
 */
package com.jalvonex.common.javabean;

import java.util.ArrayList;

public class Update {
	public UpdateAppInfo appInfo;
	public ArrayList<UpdateModule> updateModList;
}
