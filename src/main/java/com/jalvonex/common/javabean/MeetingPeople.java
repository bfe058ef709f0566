package com.jalvonex.common.javabean;

/**
 * 会议人员资料
 *
 */
public class MeetingPeople {

	/**
	 * No constructor, so all three stay null until set.
	 */
	public String username; //名称
	public String job;		//职务
	public String company;  //公司
}
