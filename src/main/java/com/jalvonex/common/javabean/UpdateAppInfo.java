/*
 * Keeps an app's update details as text: version values, a download link, and a resource code with
 * its link.
 */
package com.jalvonex.common.javabean;

public class UpdateAppInfo {
	public String appVersion;		//应用的程序版本号
	public String softVersion;
	/**
	 * Kept as text, so "10" sorts before "9".
	 */
	public String versionCode;
	public String downLink;			//应用更新下载
	public String resourceCode;		//资源代码
	public String resourceLink;		//资源更新链接
	
	@Override
	public String toString() {
		return "UpdateAppInfo [appVersion=" + appVersion
				+ ", softVersion=" + softVersion + ", versionCode="
				+ versionCode + ", downLink=" + downLink + ", resourceCode="
				+ resourceCode + ", resourceLink=" + resourceLink + "]";
	}
	
	
}
