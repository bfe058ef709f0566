/*
 * Holds one user's uid, name and content text for a TravelUserListAdapter row.
 */
package com.jalvonex.oularapp.travel;

public class TravelUser {
	public String uid;
	public String username;
	public String content;

	@Override
	public String toString() {
		return "Travel[uid=" + uid + ",username=" + username + ",content="
				+ content + "]";

	}
}
