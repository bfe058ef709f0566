/*
 * A checked exception, so every method that can throw it must declare it or catch it.
 */
package com.jalvonex.oularapp.lib.exception;

/**
 * custom.xml could not be read.
 */
public class ConfigureErrorException extends Exception {
	private static final long serialVersionUID = 1L;

	public ConfigureErrorException(String msg) {
		super(msg);
	}
}
