/*
 * Holds one store's fields, all as strings, including coordinates and distance. It is Serializable
 * so it can travel in Bundle and Intent extras from ShopActivity to StoreDesc and on to PoiSearch,
 * and toString is what the store-list log line prints.
 */
package com.jalvonex.oularapp.shop;

import java.io.Serializable;

public class StoreBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized forms compatible while the fields stay unchanged.
	 */
	private static final long serialVersionUID = 1L;
	public String appId;
	public String appModuleId;//应用模块ID
	public String title;//店铺名称
	public String address;//店铺地址
	public String phone;//店铺电话
	public String longitude;//经度
	public String latitude;//纬度
	public String imglink;
	public String thumblink;//普通图片链接
	public String sthumblink;//小图片链接
	public String contents;
	public String distance;
	public String sid;//店铺ID
	
	@Override
    public String toString() {
		return "StoreBean [appId=" + appId + ", appModuleId=" + appModuleId
				+ ", title=" + title + ", address=" + address + ", phone="
				+ phone + ", longitude=" + longitude + ", latitude=" + latitude
				+ ", imglink=" + imglink + ", thumblink=" + thumblink
				+ ", sthumblink=" + sthumblink + ", contents=" + contents
				+ ", distance=" + distance + ", sid=" + sid + "]";
	}
	
}
