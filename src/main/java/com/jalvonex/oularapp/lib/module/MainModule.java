/*
 * Extends AppModule with the entry image. Its toString wraps the parent's output, so logs show the
 * image along with the common module fields.
 */
package com.jalvonex.oularapp.lib.module;

import com.jalvonex.oularapp.lib.AppModule;

/**
 * The module of the maincatalog element, with its entry image.
 */
public class MainModule extends AppModule {
	private static final long serialVersionUID = 1L;
	private String entryImage;

	public void setEntryImage(String entryImage) {
		this.entryImage = entryImage;
	}

	@Override
	public String toString() {
		return "MainModule [entryImage=" + entryImage + ", " + super.toString() + "]";
	}
}
