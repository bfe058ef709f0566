/*
 * Collects sign-history entries from a SAX stream into a list of SignHistoryBean, one per site
 * element. startElement records the current tag and turns on buffering for name, icon and
 * rcodeLink. characters fills the buffer, and endElement copies it into the current bean and
 * clears it. A site end tag appends the bean, so field tags must appear inside a site.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.sign.SignHistoryBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 签到
 */
public class SAXSignHistory extends DefaultHandler {

	private boolean isCDATA;
	private StringBuffer sb = new StringBuffer();
	private ArrayList<SignHistoryBean> listSigns = new ArrayList<SignHistoryBean>();
	private SignHistoryBean signHistory;
	private String tagName;

	public ArrayList<SignHistoryBean> getData() {
		return listSigns;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("site")) {
			signHistory = new SignHistoryBean();
			isCDATA = false;
			sb.setLength(0);
		} else if (tagName.equals("name")) {
			isCDATA = true;
		} else if (tagName.equals("icon")) {
			isCDATA = true;
		} else if (tagName.equals("rcodeLink")) {
			isCDATA = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (isCDATA) {
			sb.append(ch, start, length);
		} else if (tagName.equals("issign")) {
			// issign is parsed from each text chunk on its own, so its text must be a bare
			// integer; whitespace or other characters throw NumberFormatException.
			signHistory.isSign = Integer.parseInt(new String(ch, start, length));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("site")) {
			listSigns.add(signHistory);
		} else if (tagName.equals("name")) {
			signHistory.name = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		} else if (tagName.equals("icon")) {
			signHistory.icon = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		} else if (tagName.equals("rcodeLink")) {
			signHistory.rcodeLink = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}
		tagName = "";
	}

}
