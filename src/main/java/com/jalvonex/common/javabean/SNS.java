/*
 * Holds an SNS reply as private text fields behind plain getters and setters; it does not extend
 * Result, and its err_code is a String. toString joins key|value pairs with semicolons.
 */
package com.jalvonex.common.javabean;

import java.io.UnsupportedEncodingException;

public class SNS {
	private String err_code;
	private String err_msg;
	private String name;
	private String str;
	private String type;
	
	
	public String getErr_code() {
		return err_code;
	}
	public String getErr_msg() {
		return err_msg;
	}
	public String getName() {
		return name;
	}
	public String getStr() {
		return str;
	}
	public String getType() {
		return type;
	}
	/**
	 * No check or conversion is made; any value, null included, is stored as is.
	 */
	public void setErr_code(String errCode) {
		err_code = errCode;
	}
	public void setErr_msg(String errMsg) {
		err_msg = errMsg;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	@Override
	public String toString() {
		// Stays null if the encoding step throws, so toString then returns null after printing the
		// stack trace.
		String result = null;
		try {
			// err_msg, when set, is decoded again: its chars are taken as ISO8859-1 bytes and read
			// back as UTF-8.
			result = "err_code|" + err_code + ";err_msg|" + (err_msg == null ? null : new String(err_msg.getBytes("ISO8859-1"), "utf-8")) + 
			";name|" + name + ";str|" + str + "type|" + type;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
}
