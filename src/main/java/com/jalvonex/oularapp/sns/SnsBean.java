/*
 * Holds one social post as public string fields. It is serializable so a post can travel in a
 * Bundle to the detail and zoom screens. weiboOther nests another post, which the adapter shows as
 * a quoted block.
 */
package com.jalvonex.oularapp.sns;

import java.io.Serializable;

public class SnsBean implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String aid;
	public String appId;
	public String appModuleId;
	public String bigImage;
	public String comnum;
	public String content;
	public String icon;
	public String image;
	public String link;
	public String name;
	public String other;
	/**
	 * Next-page token that SnsActivity reads from the first item of each batch.
	 */
	public String page;
	public String rt;
	public String time;
	public String uid;
	/**
	 * Stays null when the post quotes nothing.
	 */
	public SnsBean weiboOther = null;
	@Override
	public String toString() {
		return "SnsBean [aid=" + aid + ", appId=" + appId + ", appModuleId="
				+ appModuleId + ", bigimgae=" + bigImage + ", comnum=" + comnum
				+ ", content=" + content + ", icon=" + icon + ", image="
				+ image + ", link=" + link + ", name=" + name + ", other="
				+ other + ", page=" + page + ", rt=" + rt + ", time=" + time
				+ ", uid=" + uid + ", weiboOther=" + weiboOther + "]";
	}
	
}
