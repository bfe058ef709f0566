/*
 * Builds a list of StoreBean from a SAX stream, one per shop element. Each start tag clears the
 * shared buffer and records the current tag. characters appends to the buffer and writes the text
 * so far into the matching field, except inside contents, which is read once at its end tag. A
 * shop end tag adds the bean, so field tags must come after a shop start.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.shop.StoreBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXStore extends DefaultHandler{
	private ArrayList<StoreBean> list = new ArrayList<StoreBean>();
	private StoreBean store;
	private StringBuffer sb = new StringBuffer();
	private String tagName;
	private boolean isCDATA = false;
	/**
	 * Text of the current element gathered so far; every characters call rewrites it.
	 */
	String data;
	public ArrayList<StoreBean> getParseData() {
		return list;
	}
	
	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		// A new bean for each shop, so fields from the previous shop are not carried over.
		if (tagName.equals("shop")) {
			store = new StoreBean();
		} else if (tagName.equals("contents")) {
			isCDATA = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Every field's text is collected from its start tag on, so text split over several calls
		// is kept whole; contents is read from the buffer at its end tag.
		data = sb.append(ch, start, length).toString();
		if (isCDATA) {
		}else if (tagName.equals("appid")) {
			store.appId = data;
		}else if (tagName.equals("appModuleId")) {
			store.appModuleId = data;
		}else if (tagName.equals("id")) {
			// The id tag fills sid.
			store.sid = data;
		}else if (tagName.equals("title")) {
			store.title = data;
		}else if (tagName.equals("address")) {
			store.address = data;
		}else if (tagName.equals("phone")) {
			store.phone = data;
		}else if (tagName.equals("longitude")) {
			store.longitude = data;
		}else if (tagName.equals("latitude")) {
			store.latitude = data;
		}else if (tagName.equals("imglink")) {
			store.imglink = data;
		}else if (tagName.equals("thumblink")) {
			store.thumblink = data;
		}else if (tagName.equals("sthumblink")) {
			store.sthumblink = data;
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("contents")) {
			store.contents = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}else if (localName.equals("shop")) {
			list.add(store);
		} 
		// Cleared so whitespace between elements matches no field name.
		tagName = "";
	}
}
