/*
 * Bean for one recommended app. name, icon and downurl fill a list row, and ListRecommendAdapter
 * sets isInstall after matching installed packages.
 */
package com.jalvonex.oularapp.setting;

import com.jalvonex.common.javabean.Result;

public class Recommend extends Result {
	
	public String name;
	public String icon;
	public String downurl;
	public String comment;
	public boolean isInstall ;
	@Override
	public String toString() {
		return "Recommend [name=" + name + ", icon=" + icon + ", downurl="
				+ downurl + ", comment=" + comment + ", isInstall="
				+ isInstall + "]";
	}
}
