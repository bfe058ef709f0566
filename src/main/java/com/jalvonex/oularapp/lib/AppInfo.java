/*
 * Carries the app-wide values read from custom.xml. Identifiers and versions go through getter and
 * setter pairs, while the splash logo and the list of home background images are public fields
 * that callers read and fill directly.
 */
package com.jalvonex.oularapp.lib;

import java.util.ArrayList;

/**
 * The app:info part of custom.xml: ids, versions, the splash logo and the home backgrounds.
 */
public class AppInfo {
	private String appId;
	private String appName;
	private String appVersion;
	private String resourceCode;
	private String versionName;
	private String versionCode;
	/**
	 * Set on its own through setBgNum; nothing in this class derives it from bgs.
	 */
	private int bgNum;
	public String logo;
	/**
	 * Starts as an empty list, so callers can add backgrounds without creating the list first.
	 */
	public ArrayList<String> bgs = new ArrayList<String>();

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getResourceCode() {
		return resourceCode;
	}

	public void setResourceCode(String resourceCode) {
		this.resourceCode = resourceCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public int getBgNum() {
		return bgNum;
	}

	public void setBgNum(int bgNum) {
		this.bgNum = bgNum;
	}
}
