/*
 * Serializable result for the about page, holding an app id and the HTML content, with a toString
 * listing both for logs.
 */
package com.jalvonex.oularapp.about;

import com.jalvonex.common.javabean.Result;

import java.io.Serializable;

public class CopyRight extends Result implements Serializable {
	private static final long serialVersionUID = 1L;
	public String  appid;
	public String  content;
	

	@Override
	public String toString() {
		return "CopyRight [appid=" + appid + ",content=" + content + "]";
	}
}
