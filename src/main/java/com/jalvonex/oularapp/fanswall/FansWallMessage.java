/*
 * Holds one fans-wall message as read from the server: author, icon, posting time, text, thumbnail
 * link and coordinates, all as strings.
 */
package com.jalvonex.oularapp.fanswall;

import com.jalvonex.common.javabean.Result;

import java.io.Serializable;

public class FansWallMessage extends Result implements Serializable {

	private static final long serialVersionUID = 1L;
	public String mid;
	public String appid;
	public String author;
	public String icon;
	public String puttime;
	public String message;
	public String thumblink;
	public String longitude;
	public String latitude;
	/**
	 * Set by the wall list to false at even and true at odd positions, and left out of toString.
	 */
	public Boolean type_flag;
	@Override
	public String toString() {
		return "FansWallMessage [mid=" + mid + ", appid=" + appid + ", author="
				+ author + ", icon=" + icon + ", puttime=" + puttime
				+ ", message=" + message + ", thumblink=" + thumblink
				+ ", longitude=" + longitude + ", latitude=" + latitude + "]";
	}



	
}
