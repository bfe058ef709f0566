/*
 * Reads a <userintroduction> element into one Introduction. Text is buffered only while isCDATA is
 * set, that is between the start and end tag of appid, imglink or content. Each of those end tags
 * stores the trimmed text and empties the buffer. getintroduction returns null if no
 * <userintroduction> was seen, and if there are several, the last one wins.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.introduction.Introduction;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXIntroduction extends DefaultHandler {

	private boolean isCDATA;
	private Introduction introduction;
	private String tagName;
	private StringBuffer buf;

	public Introduction getintroduction() {
		return this.introduction;
	}

	public SAXIntroduction() {
		this.buf = new StringBuffer();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("userintroduction")) {
			// The three fields must appear inside <userintroduction>, because their end tags write
			// to the bean made here.
			introduction = new Introduction();
			isCDATA = false;
		} else if (tagName.equals("appid")) {
			isCDATA = true;
		} else if (tagName.equals("imglink")) {
			isCDATA = true;
		} else if (tagName.equals("content")) {
			isCDATA = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside the three fields, such as indentation, is dropped here.
		if (isCDATA) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tagName = localName;
		if (tagName.equals("appid")) {
			introduction.appId = buf.toString().trim();
			isCDATA = false;
			buf.setLength(0);
		} else if (tagName.equals("imglink")) {
			introduction.imgLink = buf.toString().trim();
			isCDATA = false;
			buf.setLength(0);
		} else if (tagName.equals("content")) {
			introduction.content = buf.toString().trim();
			isCDATA = false;
			buf.setLength(0);
		}
		tagName = "";
	}
}
