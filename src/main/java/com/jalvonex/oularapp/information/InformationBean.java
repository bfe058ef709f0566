/*
 * Holds one news item parsed from the server and passes it to InformationDesc as the "bean" extra;
 * its public string fields hold the item's data as text.
 */
package com.jalvonex.oularapp.information;

import com.jalvonex.common.javabean.Result;

import java.io.Serializable;

public class InformationBean extends Result implements Serializable{
	/**
	 * A fixed serialVersionUID keeps beans put into an Intent Bundle readable on the receiving
	 * side.
	 */
	private static final long serialVersionUID = 1L;
	public String appId;
	public String appModuleId;
	public String author;
	public String bigimage;
	public String categoryId;
	public String content;
	public String image;
	public String isrecommend;
	public String pubtime;
	public String source;
	public String summary;
	public String title;

	@Override
	public String toString() {
		// Used for logging only; it prints every field, content included.
		return "InformationBean [appId=" + appId + ", appModuleId=" + appModuleId + ", author=" + author + ", bigimage=" + bigimage + ", categoryId=" + categoryId + 
				",isrecommend=" + isrecommend + ", content=" + content + ", image=" + image + ", pubtime=" + pubtime + ", source=" + source + ", summary=" + summary + ", title="+title+
				"]";
	}

}
