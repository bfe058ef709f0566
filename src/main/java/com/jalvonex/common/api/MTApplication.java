/*
 * Process-wide key-value store in a static HashMap. Every access is synchronized on the class, so
 * screens on different threads can share loaded lists until clearData empties it.
 */
package com.jalvonex.common.api;

import java.util.HashMap;

/**
 * A short-lived in-memory cache of loaded lists, shared by the screens while the app runs.
 */
public class MTApplication {
	private static final HashMap<String, Object> shares = new HashMap<String, Object>();

	public static synchronized Object getShare(String key) {
		return shares.get(key);
	}

	public static synchronized void putShare(String key, Object value) {
		shares.put(key, value);
	}

	public static synchronized void clearData() {
		shares.clear();
	}
}
