/*
 * Holds one parsed item as public fields with matching accessors. appModuleId has no accessors and
 * is read and written only as a field. toString leaves out the description.
 */
package com.jalvonex.oularapp.news;

import java.io.Serializable;

/**
 * One RSS news item. It travels in a Bundle to the detail screen and is written to the favourites
 * file, so it stays Serializable.
 */
public class NewsBean implements Serializable {

	/**
	 * Kept fixed so favourites written earlier can still be read after fields are added; new
	 * fields come back null.
	 */
	private static final long serialVersionUID = 1L;
	public String title;
	public String link;
	public String description;
	public String pubDate;
	public String source;
	public String appModuleId;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	@Override
	public String toString() {
		return "NewsBean [title=" + title + ", link=" + link + ", pubDate="
				+ pubDate + ", source=" + source + ", appModuleId="
				+ appModuleId + "]";
	}
}
