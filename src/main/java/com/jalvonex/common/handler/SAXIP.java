/*
 * SAX handler that fills one IP from the text of the ip, err_code and err_msg elements, buffering
 * text only inside those tags. startDocument creates the IP, so getIp is null until a parse has
 * begun.
 */
package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.IP;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads ip, err_code and err_msg, wherever they stand in the document.
 */
public class SAXIP extends DefaultHandler {

	private IP ip;
	private String tagName;
	private boolean isText;
	private StringBuffer sb = new StringBuffer();

	public IP getIp() {
		return ip;
	}

	@Override
	public void startDocument() throws SAXException {
		ip = new IP();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("ip") || tagName.equals("err_code")
				|| tagName.equals("err_msg")) {
			isText = true;
			// Clearing at the start drops text gathered before this element.
			sb.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (isText) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("ip")) {
			ip.ip = sb.toString().trim();
		} else if (localName.equals("err_code")) {
			// Empty or non-numeric err_code text throws NumberFormatException and ends the parse.
			ip.err_code = Integer.parseInt(sb.toString().trim());
		} else if (localName.equals("err_msg")) {
			// err_msg keeps its surrounding whitespace, unlike ip and err_code.
			ip.err_msg = sb.toString();
		}
		isText = false;
		// Any end tag resets the buffer, so a tracked element with a child element ends up with
		// empty text.
		sb.setLength(0);
		tagName = "";
	}
}
