// Stand-in for the Skyhook location SDK (no location service here): the account a request is made under.
package com.skyhookwireless.wps;

public class WPSAuthentication {
	private final String username;
	private final String realm;

	public WPSAuthentication(String username, String realm) {
		this.username = username;
		this.realm = realm;
	}
}
