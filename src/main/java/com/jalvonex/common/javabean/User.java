/*
 * The counts are kept as strings just as read, so callers parse them themselves; unset fields stay
 * null.
 */
package com.jalvonex.common.javabean;

/**
 * A weibo user's profile, as SAXUser reads it from <userinfo>.
 */
public class User {
	public String id;
	public String name;
	public String icon;
	public String gender;
	public String province;
	public String city;
	public String location;
	public String followers_count;
	public String friends_count;
	public String statuses_count;
	public String favourites_count;
}
