/*
 * Carries one category record, with the base Result error fields, as public String fields, plus a
 * depth and two index lists; toString prints every own field but not the inherited err_code and
 * err_msg.
 */
package com.jalvonex.common.javabean;

import java.io.Serializable;
import java.util.ArrayList;

public class Category extends Result implements Serializable {
	private static final long serialVersionUID = 1L;
	public String appId;
	public String appModuleId;
	public String cateType;
	public String categoryId;
	public String categoryName;
	/**
	 * haveChild and havealbum are text here, not booleans.
	 */
	public String haveChild;
	public String havealbum;
	public int mDeep;
	public String mType;
	public String name;
	public String url;
	/**
	 * Both lists start empty rather than null.
	 */
	public ArrayList<Integer> mChildPosArray = new ArrayList<Integer>();
	public ArrayList<Integer> mAlbumPosArray= new ArrayList<Integer>();
	@Override
	public String toString() {
		return "Category [appId=" + appId + ", appModuleId=" + appModuleId
				+ ", cateType=" + cateType + ", categoryId=" + categoryId
				+ ", categoryName=" + categoryName + ", haveChild=" + haveChild
				+ ", havealbum=" + havealbum + ", mAlbumPosArray="
				+ mAlbumPosArray + ", mChildPosArray=" + mChildPosArray
				+ ", mDeep=" + mDeep + ", mType=" + mType + ", name=" + name
				+ ", url=" + url + "]";
	}
	
}
