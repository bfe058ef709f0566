/*
 * Stores url-to-path pairs in the url_path table and reads them back. Every method builds its own
 * DatabaseHelper from the shared context, opens a database, runs one statement and closes it
 * again, so no connection outlives a call. Callers usually add a pair with insertUrlPath, look a
 * path up by url with getPath, and clear entries with deleteUrl or deleteAll.
 */
package com.jalvonex.tools.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class DBUrlPath {
	private Context context = null;
	
	public DBUrlPath(Context context){
		this.context = context;
	}
	
	/**
	 * Returns -1 without writing when the url is already stored; otherwise returns the row id from
	 * insert, which is also -1 if SQLite rejects the row.
	 */
	public int insertUrlPath(UrlPath urlPath){
		if(isHaveUrl(urlPath.url)){
			return -1;
		}
		DatabaseHelper database = new DatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("url", urlPath.url);
		values.put("path", urlPath.path);
		long _id = db.insert("url_path", null, values);
		db.close();
		return (int)_id;
	}
	
	/**
	 * True as soon as the query yields one row, so several rows with the same url count the same
	 * as one.
	 */
	public boolean isHaveUrl(String url){
		boolean isHave = false;
		DatabaseHelper database = new DatabaseHelper(context);
		SQLiteDatabase db = database.getWritableDatabase();
		String condition = "url=?"; 
		Cursor cursor = db.query(
				"url_path",  //表名
				null, //the columns
				condition, //the where columns
				new String[]{url}, //the where args
				null, //the group columns
				null, //the having conditions
				null //the order by columns
				);
		if(cursor.moveToNext()){
			isHave = true;
		}
		cursor.close();
		db.close();
		return isHave;
	}
	
	/**
	 * A null url or an unmatched one gives null; if several rows match, the path of the first
	 * returned row wins.
	 */
	public String getPath(String url){
		String path = null;
		if(url != null){
			DatabaseHelper database = new DatabaseHelper(context);
			SQLiteDatabase db = database.getReadableDatabase();
			String condition = "url=?"; 
			Cursor cursor = db.query(
					"url_path",  //表名
					new String[]{"path"}, //the columns
					condition, //the where columns
					new String[]{url}, //the where args
					null, //the group columns
					null, //the having conditions
					null //the order by columns
					);
			if(cursor.moveToNext()){
				//获取字段值
				int pathColumnIndex = cursor.getColumnIndex("path");
				path = cursor.getString(pathColumnIndex);
			}
			cursor.close();
			db.close();
		}
		return path;
	}
	
	/**
	 * Because of the string concatenation, a null url matches rows whose url is the text "null".
	 */
	public void deleteUrl(String url){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		String whereClause = "url=?";
		database.delete(
				"url_path", //表名
				whereClause,             //where子句
				new String[]{""+url});  //where子句的参数数组
		database.close();
		
	}
	
	public void deleteAll(){
		DatabaseHelper databaseHelper = new DatabaseHelper(context);
		SQLiteDatabase database = databaseHelper.getReadableDatabase();
		String sql = "delete from url_path;";
		database.execSQL(sql);
		database.close();
	}
	
	/**
	 * One UrlPath per row in whatever order SQLite returns them, with no sorting; an empty table
	 * gives an empty list, never null.
	 */
	public ArrayList<UrlPath> getAll(){
		ArrayList<UrlPath> lists = new ArrayList<UrlPath>();
		DatabaseHelper database = new DatabaseHelper(context);
		SQLiteDatabase db = database.getReadableDatabase();
		Cursor cursor = db.query(
				"url_path",  //表名
				null, //the columns
				null, //the where columns
				null, //the where args
				null, //the group columns
				null, //the having conditions
				null //the order by columns
				);
		while(cursor.moveToNext()){
			UrlPath urlPath = new UrlPath();
			int urlColumnIndex = cursor.getColumnIndex("url");
			urlPath.url = cursor.getString(urlColumnIndex);
			int pathColumnIndex = cursor.getColumnIndex("path");
			urlPath.path = cursor.getString(pathColumnIndex);
			lists.add(urlPath);
		}
		cursor.close();
		db.close();
		return lists;
	}
}
