/*
 * Holds one url_path row's URL and path as public mutable fields, with an empty constructor as
 * well.
 */
package com.jalvonex.tools.db;

/**
 * A URL and the local path of its downloaded copy.
 */
public class UrlPath {
	public String url;
	public String path;

	public UrlPath() {
	}

	public UrlPath(String url, String path) {
		this.url = url;
		this.path = path;
	}
}
