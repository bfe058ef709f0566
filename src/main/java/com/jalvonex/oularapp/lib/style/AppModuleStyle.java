/*
 * Adds the cell colours to the navigation bar and content backgrounds inherited from AppStyle;
 * toString nests the parent's text inside its own brackets.
 */
package com.jalvonex.oularapp.lib.style;

/**
 * A module's style: the shared backgrounds plus the colours of its list cells.
 */
public class AppModuleStyle extends AppStyle {
	private static final long serialVersionUID = 1L;
	private AppModuleCellStyle cellStyle;

	public AppModuleCellStyle getCellStyle() {
		return cellStyle;
	}

	public void setCellStyle(AppModuleCellStyle cellStyle) {
		this.cellStyle = cellStyle;
	}

	@Override
	public String toString() {
		return "AppModuleStyle [" + super.toString() + ", cellStyle=" + cellStyle + "]";
	}
}
