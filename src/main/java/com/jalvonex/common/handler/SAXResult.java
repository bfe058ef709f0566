/*
 * SAX handler that fills a Result from the err_code and err_msg text. startDocument creates the
 * Result, so getResult is null before a parse starts. Text is gathered only between the start and
 * end of those two tags.
 */
package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.Result;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads err_code and err_msg of a write reply, wherever they stand in the document.
 */
public class SAXResult extends DefaultHandler {

	private Result result;
	private String tagName;
	private boolean isText;
	private StringBuffer sb = new StringBuffer();

	public Result getResult() {
		return result;
	}

	@Override
	public void startDocument() throws SAXException {
		result = new Result();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("err_code") || tagName.equals("err_msg")) {
			isText = true;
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
		if (localName.equals("err_code")) {
			// Non-numeric err_code text throws NumberFormatException, which ends the parse.
			result.err_code = Integer.parseInt(sb.toString().trim());
			isText = false;
			sb.setLength(0);
		} else if (localName.equals("err_msg")) {
			// err_msg is stored untrimmed, while err_code is trimmed before parsing.
			result.err_msg = sb.toString();
			isText = false;
			sb.setLength(0);
		}
		// Other end tags leave isText as it is, so text after a nested element inside err_code or
		// err_msg still joins the buffer.
		tagName = "";
	}
}
