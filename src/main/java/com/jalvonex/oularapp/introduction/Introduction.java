/*
 * Serializable holder for an app id, a text content and an image link, with public fields and a
 * toString that prints all three.
 */
package com.jalvonex.oularapp.introduction;

import java.io.Serializable;

public class Introduction implements Serializable{
	private static final long serialVersionUID = 1L;
	public String appId;
	public String content;
	public String imgLink;
	@Override
	public String toString() {
		return "Introduction [appId=" + appId + ", content=" + content
				+ ", imgLink=" + imgLink + "]";
	}
}
