/*
 * Public string fields set directly by callers; no field is checked or converted.
 */
package com.jalvonex.common.javabean;

/**
 * One comment on a weibo post.
 */
public class CommentSina {
	public String id;
	public String mid;
	public String icon;
	public String time;
	public String content;
	public String name;
}
