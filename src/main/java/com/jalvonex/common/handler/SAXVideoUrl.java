/*
 * SAX handler that records the trimmed videoplaylink text into a VideoUrlBean made at each track
 * start. A later track replaces the bean, so getVideoUrl holds the last track's link.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.video.VideoUrlBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads videoplaylink from a <track>. getVideoUrl returns null if no <track> was seen.
 */
public class SAXVideoUrl extends DefaultHandler {

	private boolean isCDATA;
	private VideoUrlBean videoUrl;
	private String tagName;
	private StringBuffer buf;

	public VideoUrlBean getVideoUrl() {
		return this.videoUrl;
	}

	public SAXVideoUrl() {
		buf = new StringBuffer();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("track")) {
			videoUrl = new VideoUrlBean();
			isCDATA = false;
		} else if (tagName.equals("videoplaylink")) {
			// Buffering starts here and stops only when videoplaylink ends.
			isCDATA = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (isCDATA) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("videoplaylink")) {
			// Trimming drops whitespace around CDATA content.
			videoUrl.videoplaylink = buf.toString().trim();
			isCDATA = false;
			buf.setLength(0);
		}
		tagName = "";
	}
}
