/*
 * Wraps the private SharedPreferences file "oularapp" with typed getters and setters. Every
 * constructor call replaces the static instance, so getInstance returns the newest object, or null
 * before any is built. Missing keys read as "", 0 or false unless a default is passed.
 */
package com.jalvonex.common.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings and URLs, in one SharedPreferences file. The latest instance is kept
 * for getInstance().
 */
public class DataAccess {
	private static final String PREFS_NAME = "oularapp";
	private static DataAccess instance;
	private SharedPreferences prefs;

	public DataAccess(Context context) {
		Context app = context.getApplicationContext();
		// Falls back to the given context when there is no application context.
		if (app == null) {
			app = context;
		}
		prefs = app.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		instance = this;
	}

	public static DataAccess getInstance() {
		return instance;
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public int getInt(String key) {
		return prefs.getInt(key, 0);
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void saveString(String key, String value) {
		// commit writes on the calling thread and returns once the value is stored.
		prefs.edit().putString(key, value).commit();
	}

	public void saveInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void saveBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
