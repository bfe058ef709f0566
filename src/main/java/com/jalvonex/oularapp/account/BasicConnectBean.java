/*
 * A mutable result holder: err_code and err_msg start empty rather than null, and user starts as a
 * blank UserInfo. getUsers hands out the live list, so readers add to it in place.
 */
package com.jalvonex.oularapp.account;

import java.util.ArrayList;

/**
 * One account server reply as BasicConnectHandler reads it: the error code and message, the user
 * being read (the last one) and every user whose element closed. func tells AccountSys's
 * listeners which request the reply answers.
 */
public class BasicConnectBean {

	/**
	 * Set directly by callers; nothing in this class checks or uses it.
	 */
	public int func;
	private String err_code = "";
	private String err_msg = "";
	private String page;
	private UserInfo user = new UserInfo();
	private ArrayList<UserInfo> users = new ArrayList<UserInfo>();

	public String getErr_code() {
		return err_code;
	}

	public void setErr_code(String err_code) {
		this.err_code = err_code;
	}

	public String getErr_msg() {
		return err_msg;
	}

	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public ArrayList<UserInfo> getUsers() {
		return users;
	}

	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * Prints only the number of users, not each user.
	 */
	@Override
	public String toString() {
		return "BasicConnectBean [func=" + func + ", err_code=" + err_code
				+ ", err_msg=" + err_msg + ", page=" + page + ", user=" + user
				+ ", users=" + users.size() + "]";
	}
}
