/*
 * Plain data holder: every field is a public string that stays null until set, and readers fill
 * and read the fields directly with no conversion or checks.
 */
package com.jalvonex.common.javabean;

/**
 * One comment of a show_comment or fans-wall comment list.
 */
public class CommentBean {
	public String cid;
	public String appid;
	public String appModuleId;
	public String authorid;
	public String id;
	public String idtype;
	public String putime;
	public String author;
	public String message;
	public String imglink;
	public String thumblink;
	public String iconUrl;
}
