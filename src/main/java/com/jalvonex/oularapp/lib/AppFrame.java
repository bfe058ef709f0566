/*
 * Holds the parsed app:frame element of custom.xml; every field starts null and is filled through
 * the setters, and only the style is read back, through getStyle.
 */
package com.jalvonex.oularapp.lib;

import com.jalvonex.oularapp.lib.style.AppFrameStyle;
import com.jalvonex.oularapp.lib.style.AppStyle;

/**
 * The app:frame part of custom.xml: the home frame's id, name, layout kind and colours.
 */
public class AppFrame {
	private String id;
	private String name;
	/**
	 * The layout kind is kept as the AppFrameStyle constant, so toString prints TAB or GRID.
	 */
	private AppFrameStyle styleName;
	private AppStyle style;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setStyleName(AppFrameStyle styleName) {
		this.styleName = styleName;
	}

	public AppStyle getStyle() {
		return style;
	}

	public void setStyle(AppStyle style) {
		this.style = style;
	}

	@Override
	public String toString() {
		return "AppFrame [id=" + id + ", name=" + name + ", styleName=" + styleName + ", style=" + style + "]";
	}
}
