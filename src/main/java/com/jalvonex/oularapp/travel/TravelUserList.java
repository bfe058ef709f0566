/*
 * Pairs the want and join values for the travel with id aid with its user list. toString leaves
 * out the list.
 */
package com.jalvonex.oularapp.travel;

import com.jalvonex.common.javabean.Result;

import java.util.ArrayList;

public class TravelUserList extends Result{
	public String aid;
	public String want;
	public String join;
	public ArrayList<TravelUser> arrayListTravelUser;
	
	@Override
	public String toString() {
		return "TravelUserList[aid=" + aid + ",want="
				+ want + ",join=" + join
				+ "]";

	}
}
