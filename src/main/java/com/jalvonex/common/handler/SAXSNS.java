/*
 * SAX handler that copies the text of five reply elements into one SNS through its setters,
 * creating the SNS at startDocument. Text is buffered from the start to the end of any of those
 * tags. err_code is trimmed; the other four are kept as written.
 */
package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.SNS;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the reply of a weibo write (update, forward, comment): err_code, err_msg, name, str and
 * type. getSns returns null before a document has started.
 */
public class SAXSNS extends DefaultHandler {

	private SNS sns;
	private String tagName;
	private boolean isText;
	private StringBuffer sb = new StringBuffer();

	public SNS getSns() {
		return sns;
	}

	@Override
	public void startDocument() throws SAXException {
		sns = new SNS();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("err_code") || tagName.equals("err_msg")
				|| tagName.equals("name") || tagName.equals("str")
				|| tagName.equals("type")) {
			isText = true;
			// Starting a tracked element discards text gathered so far.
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
			sns.setErr_code(sb.toString().trim());
		} else if (localName.equals("err_msg")) {
			sns.setErr_msg(sb.toString());
		} else if (localName.equals("name")) {
			sns.setName(sb.toString());
		} else if (localName.equals("str")) {
			sns.setStr(sb.toString());
		} else if (localName.equals("type")) {
			sns.setType(sb.toString());
		}
		// Every end tag, tracked or not, stops buffering and empties the buffer, so a tracked
		// element that contains a child element ends up with empty text.
		isText = false;
		sb.setLength(0);
		tagName = "";
	}
}
