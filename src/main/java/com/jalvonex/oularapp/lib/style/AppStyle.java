/*
 * Pairs the navigation bar background with the content background; AppFrame holds this directly
 * and AppModuleStyle extends it. Both parts are Serializable BackgroundStyle objects, so a
 * module's style is serialized along with the module.
 */
package com.jalvonex.oularapp.lib.style;

import java.io.Serializable;

/**
 * The navigation bar and content backgrounds of a frame or module.
 */
public class AppStyle implements Serializable {
	private static final long serialVersionUID = 1L;
	private BackgroundStyle navibarBgStyle;
	private BackgroundStyle contentBgStyle;

	public BackgroundStyle getNavibarBgStyle() {
		return navibarBgStyle;
	}

	public void setNavibarBgStyle(BackgroundStyle navibarBgStyle) {
		this.navibarBgStyle = navibarBgStyle;
	}

	public void setContentBgStyle(BackgroundStyle contentBgStyle) {
		this.contentBgStyle = contentBgStyle;
	}

	@Override
	public String toString() {
		return "AppStyle [navibarBgStyle=" + navibarBgStyle + ", contentBgStyle=" + contentBgStyle + "]";
	}
}
