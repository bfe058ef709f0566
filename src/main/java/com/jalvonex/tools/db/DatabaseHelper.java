/*
 * Opens url_path.db and creates the url_path table, with one row per downloaded URL and its local
 * path.
 */
package com.jalvonex.tools.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of downloaded files: which local path holds each URL's copy.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "url_path.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is new, so changing this statement does not alter
		// databases already on a device.
		db.execSQL("CREATE TABLE IF NOT EXISTS url_path (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
