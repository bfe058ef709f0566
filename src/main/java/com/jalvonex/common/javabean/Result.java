/*
 * Base error code and message; Category and Login inherit these fields.
 */
package com.jalvonex.common.javabean;

public class Result {
	public int err_code;
	public String err_msg;
}
