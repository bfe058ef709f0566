/*
 * Serializable record of one travel event, built on Result, with public fields filled directly.
 * TravelAdapter reads pubtime and endTime as epoch seconds in decimal strings, with an endTime of
 * "0" meaning no end, and loads thumblink as the row thumbnail.
 */
package com.jalvonex.oularapp.travel;

import com.jalvonex.common.javabean.Result;

import java.io.Serializable;

public class TravelBean extends Result implements Serializable {
	private static final long serialVersionUID = 1L;
	public String aid;
	public String appModuleId;
	public String appid;
	public String pubtime;
	public String endTime;
	public int days;
	public String title;
	public String contents;
	public String address;
	public String longitude;
	public String latitude;
	public String imglink;
	public String thumblink;
	public String registerable;

	@Override
	public String toString() {
		return "TravelBean [aid=" + aid + ", appModuleId=" + appModuleId
				+ ", appid=" + appid + ", pubtime=" + pubtime + ", endTime="
				+ endTime + ", days=" + days + ", title=" + title
				+ ", contents=" + contents + ", address=" + address
				+ ", longitude=" + longitude + ", latitude=" + latitude
				+ ", imglink=" + imglink + ", thumblink=" + thumblink
				+ ", registerable=" + registerable + "]";
	}
}
