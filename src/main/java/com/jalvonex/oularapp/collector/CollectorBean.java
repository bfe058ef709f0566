/*
 * Plain data holder with public fields and no behaviour of its own; nothing in this class reads or
 * sets them.
 */
package com.jalvonex.oularapp.collector;

public class CollectorBean {
	public String content;
	public String title;
	public String icon;
	public String big_image;
	public String middle_image;
	public String small_image;
	
	public String beitai;
	
	public int mod_id;

	public String left;
	public String right;
	public String other;
	public String fav_id;
	public String url;
	public int id;
	public int type;
}
