/*
 * Bundles the settings of one HTTP request: module, category and page numbers plus three on/off
 * flags, with toString naming each.
 */
package com.jalvonex.common.javabean;

public class HttpRequestParams {
	/**
	 * Numbers start at -1 rather than 0.
	 */
	public int modId = -1; 
	public int cateId = -1; 
	public int page = -1; 
	public boolean saveSdcardEnable = false; 
	public boolean refreshEnable = false; 
	public boolean progressBarEnable = false; 
	@Override
	public String toString() {
		return "HttpRequestParams [modId=" + modId + ", cateId=" + cateId
				+ ", page=" + page + ", saveSdcardEnable=" + saveSdcardEnable
				+ ", refreshEnable=" + refreshEnable + ", progressBarEnable="
				+ progressBarEnable + "]";
	} 
	
}
