/*
 * Serializable record of one film review, parsed from the review feed and passed between screens
 * in a Bundle. Its fields are public strings, and toString lists every one.
 */
package com.jalvonex.oularapp.filmreview;

import com.jalvonex.common.javabean.Result;

import java.io.Serializable;

public class Filmreview extends Result implements Serializable {
	private static final long serialVersionUID = 1L;
	public String vid;  
	public String appid;
	public String authorid;
	public String author;
	public String pubtime;
	public String title;
	public String summary;
	public String content;
	public String icon;
	
	@Override
	public String toString() {
		return "Filmreview [vid=" + vid + ", appid=" + appid + ", authorid="
				+ authorid + ", author=" + author + ", pubtime=" + pubtime
				+ ", title=" + title + ",summary=" + summary + ", content=" + content
				+ ", icon=" + icon + "]";
	}
	
}
