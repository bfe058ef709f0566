/*
 * Holds one video record as the list receives it; the whole record is passed to the player through
 * a Bundle, which is why it is Serializable.
 */
package com.jalvonex.oularapp.video;

import java.io.Serializable;

public class VideoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String appModuleId;

	public String appid;

	public String videoartist;

	public String categoryId;

	/**
	 * The counts are strings; VideoPlayer updates videocomcount, videofav and videoplaycount in
	 * place.
	 */
	public String videocomcount;

	public String videodesc;

	public String videodown;

	public String videofav;

	public String videoid;

	public String videoimagelink;

	/**
	 * VideoPlayer treats 1 as a link that must first be resolved and then played in an external
	 * app; any other value opens PlayVideo directly.
	 */
	public int videolinktype;

	public String videoplaycount;

	public String videoplaylink;

	public String videopubdate;

	public String videotitle;

	public String videoup;

	@Override
	public String toString() {
		return "VideoBean [appModuleId=" + appModuleId + ", appid=" + appid
				+ ", videoartist=" + videoartist + ", videocomcount="
				+ videocomcount + ", videodesc=" + videodesc + ", videodown="
				+ videodown + ", videofav=" + videofav + ", videoid=" + videoid
				+ ", videoimagelink=" + videoimagelink + ", videolinktype="
				+ videolinktype + ", videoplaycount=" + videoplaycount
				+ ", videoplaylink=" + videoplaylink + ", videopubdate="
				+ videopubdate + ", videotitle=" + videotitle + ", videoup="
				+ videoup + "]";
	}

}
