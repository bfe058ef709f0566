/*
 * Holds a looked-up track's play URL, page number and track field.
 */
package com.jalvonex.oularapp.music;

import com.jalvonex.common.javabean.Result;

public class MusicUrlBean extends Result {
	public String audioplaylink;// 音频收听地址(播放)
	public int page;// 页码
	public String track;
}
