/*
 * Holds one shared static Context, which is null until something assigns it.
 */
package com.jalvonex.common.api;

import android.content.Context;

public class Util {

	public static Context m_context = null;
}
