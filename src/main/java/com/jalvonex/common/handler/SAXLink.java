/*
 * SAX handler that collects one LinkBean per link element, filling linkname and linkurl from their
 * text. A bean is created when link opens and added when it closes. The list keeps document order
 * and is never cleared, so reusing the handler appends to it.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.link.LinkBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one LinkBean per <link> (linkname, linkurl). getResult hands the list out as Object,
 * the way SAXMain.readLink returns it.
 */
public class SAXLink extends DefaultHandler {

	private ArrayList<LinkBean> listLink = new ArrayList<LinkBean>();
	private LinkBean link;
	private String tagName;
	private boolean isText;
	private StringBuffer sb = new StringBuffer();

	public Object getResult() {
		return listLink;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("link")) {
			link = new LinkBean();
			isText = false;
		} else if (tagName.equals("linkname") || tagName.equals("linkurl")) {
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
		if (localName.equals("linkname")) {
			// linkname keeps its whitespace, while linkurl is trimmed.
			link.linkname = sb.toString();
			isText = false;
			sb.setLength(0);
		} else if (localName.equals("linkurl")) {
			link.linkurl = sb.toString().trim();
			isText = false;
			sb.setLength(0);
		} else if (localName.equals("link")) {
			// Adds the same object that linkname and linkurl wrote into; a link without those
			// children is added with its fields unset.
			listLink.add(link);
		}
		tagName = "";
	}
}
