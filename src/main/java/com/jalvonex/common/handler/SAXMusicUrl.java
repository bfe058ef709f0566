/*
 * Reads the <audioplaylink> of a <track> into a MusicUrlBean. startElement creates the bean at
 * <track> and sets isCDATA at <audioplaylink>. characters buffers text only while that flag is
 * set, and endElement stores the trimmed text and empties the buffer.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.music.MusicUrlBean;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXMusicUrl extends DefaultHandler {

	private boolean isCDATA;
	private MusicUrlBean musicUrl;
	private String tagName;
	private StringBuffer buf;

	/**
	 * Returns null if no <track> was seen; if there are several tracks, the bean of the last one
	 * is returned.
	 */
	public MusicUrlBean getMusicUrl() {
		return this.musicUrl;
	}

	public SAXMusicUrl() {
		buf = new StringBuffer();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("track")) {
			musicUrl = new MusicUrlBean();
			isCDATA = false;
		} else if (tagName.equals("audioplaylink")) {
			isCDATA = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (isCDATA) {
			buf.append(ch, start, length);
		} else {
			String data = new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if(localName.equals("track")){
			
		}else if (localName.equals("audioplaylink")) {
			// audioplaylink must sit inside <track>, since the bean is only made there.
			musicUrl.audioplaylink = buf.toString().trim();
			isCDATA = false;
			buf.setLength(0);
		}
		tagName = "";
	}
}
