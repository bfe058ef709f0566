/*
 * Holds one information category with typed fields; unlike Category, categoryId is an int and
 * haveChild a boolean, and toString lists all five.
 */
package com.jalvonex.common.javabean;

public class InformationCate {

	public String appId;
	public String appModuleId;
	public int categoryId;
	public String categoryName;
	public boolean haveChild;
	@Override
	public String toString() {
		return "InfomationCate [appId=" + appId + ", appModuleId="
				+ appModuleId + ", categoryId=" + categoryId + ", categoryName="
				+ categoryName + ", haveChild=" + haveChild + "]";
	}

	
}
