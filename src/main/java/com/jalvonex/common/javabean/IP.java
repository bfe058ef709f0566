/*
 * toString shows only the ip, not the inherited code or message.
 */
package com.jalvonex.common.javabean;

/**
 * Reply with one ip string plus Result's error code and message.
 */
public class IP extends Result {
	public String ip;

	@Override
	public String toString() {
		return "IP=" + ip;
	}
	
}
