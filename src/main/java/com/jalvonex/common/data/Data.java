/*
 * Static, mutable playback state shared across the app; the position and id fields start at -1
 * until other code assigns them.
 */
package com.jalvonex.common.data;

public class Data {
	public static  int album_position = -1;

	public static  int music_position = -1;
	
	public static  int albumid = -1;

	/**
	 * 歌曲总数
	 */
	public static int sumSong;

	public static int album_change_id = -1;
	
	/**
	 * 音乐路径
	 */
	public static String songpath;
}
