/*
 * One sign-in record; it is Serializable so that a whole list can be stored with API.saveObject
 * and read back later for offline display.
 */
package com.jalvonex.oularapp.sign;

import java.io.Serializable;

/**
 * 签到记录实体
 */
public class SignHistoryBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public String name;
	public String icon;
	public String rcodeLink;
	/**
	 * 1 means signed in, and the adapter shows the record's icon only for that value.
	 */
	public int isSign;
	@Override
	public String toString() {
		return "SignHistoryBean [name=" + name + ", icon=" + icon
				+ ", rcodeLink=" + rcodeLink + ", isSign=" + isSign + "]";
	}

}
