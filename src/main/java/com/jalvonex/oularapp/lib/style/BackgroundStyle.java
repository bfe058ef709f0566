/*
 * Describes one background through three strings, stored as given without checking or parsing.
 * Only the colour has a getter; the image name and the pattern show up only in toString.
 */
package com.jalvonex.oularapp.lib.style;

import java.io.Serializable;

/**
 * A background: a colour string such as "#RRGGBB", an image name and the image's pattern.
 */
public class BackgroundStyle implements Serializable {
	private static final long serialVersionUID = 1L;
	private String color;
	private String image;
	private String imagePattern;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImagePattern(String imagePattern) {
		this.imagePattern = imagePattern;
	}

	@Override
	public String toString() {
		return "BackgroundStyle [color=" + color + ", image=" + image + ", imagePattern=" + imagePattern + "]";
	}
}
