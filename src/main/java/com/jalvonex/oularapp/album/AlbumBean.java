/*
 * Holds one node of the album tree: the album fields declared here, plus the category fields
 * inherited from Category that AlbumActivity reads, such as type, depth and the child index lists.
 */
package com.jalvonex.oularapp.album;

import com.jalvonex.common.javabean.Category;

public class AlbumBean extends Category{
	
	public String albumId;
	public String albumName;	
	public String albumPubdate;
	public String appId;
	public String appModuleId;
	public String categoryId;
	public int commentCount;
	public String desc;
	public int fav;
	public String imageLink;
	public int picCount;
	
	/**
	 * Fixes the serialization version, since lists of these beans are put into Bundle extras with
	 * putSerializable.
	 */
	private static final long serialVersionUID = 1L;
	@Override
	public String toString() {
		return "AlbumBean [albumId=" + albumId + ", albumName=" + albumName
				+ ", albumPubdate=" + albumPubdate + ", appId=" + appId
				+ ", appModuleId=" + appModuleId + ", categoryId="
				+ categoryId + ", commentCount=" + commentCount + ", desc="
				+ desc + ", fav=" + fav + ", imageLink=" + imageLink
				+ ", picCount=" + picCount + "]";
	}
	
}
