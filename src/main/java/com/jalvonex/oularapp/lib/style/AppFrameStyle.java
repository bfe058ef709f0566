/*
 * The two frame layouts; AppFrame stores one of them and prints its name.
 */
package com.jalvonex.oularapp.lib.style;

/**
 * How the home frame lays out its modules: the class attribute "tab" or "grid" of app:frame.
 */
public enum AppFrameStyle {
	TAB, GRID
}
