/*
 * Holds one module's cell colours as unparsed strings. Consumers convert them with
 * Color.parseColor; LinkAdapter does this for the title and the two background colours when it is
 * built, so a value that does not parse fails there and not here. Any field stays null until its
 * setter runs.
 */
package com.jalvonex.oularapp.lib.style;

import java.io.Serializable;

/**
 * The colours of a module's list cells, as strings that Color.parseColor reads.
 */
public class AppModuleCellStyle implements Serializable {
	/**
	 * With the id fixed, a serialized style whose fields differ from this class still reads back,
	 * and fields missing from the stream come back null.
	 */
	private static final long serialVersionUID = 1L;
	private String titleColor;
	private String contentColor;
	private String timeColor;
	/**
	 * LinkAdapter paints even rows (0, 2, 4) with this colour.
	 */
	private String backgroundColor;
	/**
	 * LinkAdapter paints odd rows (1, 3, 5) with this colour.
	 */
	private String backgroundColor2;
	private String userNameColor;
	private String userContentColor;
	private String otherContentColor;

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getContentColor() {
		return contentColor;
	}

	public void setContentColor(String contentColor) {
		this.contentColor = contentColor;
	}

	public String getTimeColor() {
		return timeColor;
	}

	public void setTimeColor(String timeColor) {
		this.timeColor = timeColor;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public String getBackgroundColor2() {
		return backgroundColor2;
	}

	public void setBackgroundColor2(String backgroundColor2) {
		this.backgroundColor2 = backgroundColor2;
	}

	public String getUserNameColor() {
		return userNameColor;
	}

	public void setUserNameColor(String userNameColor) {
		this.userNameColor = userNameColor;
	}

	public String getUserContentColor() {
		return userContentColor;
	}

	public void setUserContentColor(String userContentColor) {
		this.userContentColor = userContentColor;
	}

	public String getOtherContentColor() {
		return otherContentColor;
	}

	public void setOtherContentColor(String otherContentColor) {
		this.otherContentColor = otherContentColor;
	}

	@Override
	public String toString() {
		return "AppModuleCellStyle [titleColor=" + titleColor + ", contentColor=" + contentColor + ", timeColor="
				+ timeColor + ", backgroundColor=" + backgroundColor + ", backgroundColor2=" + backgroundColor2
				+ ", userNameColor=" + userNameColor + ", userContentColor=" + userContentColor
				+ ", otherContentColor=" + otherContentColor + "]";
	}
}
