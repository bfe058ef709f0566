/*
 * A checked exception carrying only a message; callers must declare it or catch it.
 */
package com.jalvonex.oularapp.lib.exception;

/**
 * A module of custom.xml has no screen class in the app.
 */
public class ModuleNotImplementException extends Exception {
	private static final long serialVersionUID = 1L;

	public ModuleNotImplementException(String msg) {
		super(msg);
	}
}
