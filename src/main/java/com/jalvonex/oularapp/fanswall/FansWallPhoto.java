/*
 * Holds one fans-wall photo entry as public strings (app id, publish date, image link and
 * thumbnail link), with a toString that prints all four.
 */
package com.jalvonex.oularapp.fanswall;

import com.jalvonex.common.javabean.Result;

import java.io.Serializable;

public class FansWallPhoto extends Result implements Serializable {

	private static final long serialVersionUID = 1L;
	public String appid;
	public String imgpubdate;
	public String imglink;
	public String thumblink;
	@Override
	public String toString() {
		return "FansWallPhoto [appid=" + appid + ", imgpubdate=" + imgpubdate
				+ ", imglink=" + imglink + ", thumblink=" + thumblink + "]";
	}
	
	
}
