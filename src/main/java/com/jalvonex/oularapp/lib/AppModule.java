/*
 * Describes one module entry of custom.xml: its names, icon, the sub_name and sub_type values and
 * its AppModuleStyle. It is Serializable with a fixed serialVersionUID, so it can travel whole in
 * Intent extras or Bundles. Subclasses such as MainModule add their own fields.
 */
package com.jalvonex.oularapp.lib;

import com.jalvonex.oularapp.lib.style.AppModuleStyle;

import java.io.Serializable;

/**
 * One app:catalog of custom.xml: a module tile and the screen that its class name picks.
 */
public class AppModule implements Serializable {
	private static final long serialVersionUID = 1L;
	private String moduleName;
	private String id;
	private String name;
	private String icon;
	private String sub_name;
	private String sub_type;
	/**
	 * The style's class must be Serializable too, or writing the module fails. AppModuleStyle is
	 * Serializable through AppStyle, and so are its BackgroundStyle and AppModuleCellStyle parts.
	 */
	private AppModuleStyle style;

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSub_name() {
		return sub_name;
	}

	public void setSub_name(String sub_name) {
		this.sub_name = sub_name;
	}

	public String getSub_type() {
		return sub_type;
	}

	public void setSub_type(String sub_type) {
		this.sub_type = sub_type;
	}

	public AppModuleStyle getStyle() {
		return style;
	}

	public void setStyle(AppModuleStyle style) {
		this.style = style;
	}

	@Override
	public String toString() {
		return "AppModule [moduleName=" + moduleName + ", id=" + id + ", name=" + name + ", icon=" + icon
				+ ", sub_name=" + sub_name + ", sub_type=" + sub_type + ", style=" + style + "]";
	}
}
