/*
 * Holds one link row: its display name and the url LinkActivity opens. It is Serializable with a
 * fixed version id.
 */
package com.jalvonex.oularapp.link;

import com.jalvonex.common.javabean.Result;

import java.io.Serializable;

public class LinkBean extends Result implements Serializable {

	private static final long serialVersionUID = 1L;
	public String linkname;
	public String linkurl;

	@Override
	public String toString() {
		return "Link [linkname=" + linkname + ",linkurl=" + linkurl + "]";
	}

}
