/*
 * Static Android Handler slots shared across the app; each starts null and stays null until other
 * code stores a Handler, so callers must null-check before posting.
 */
package com.jalvonex.common.data;

import android.os.Handler;

public class DataCache {
	/**
	 * 执行删除时用到的handler
	 */
	public static Handler handle_delete = null;
	public static Handler handle_stop_service = null;
	public static Handler handle_photo_position = null;
	public static Handler handler_information = null;
	public static Handler handler_home = null;
	public static Handler handler_home_bg = null;
	
	public static Handler handler_information_click = null;

}
