/*
 * Parses a join-record response into one TravelUserList. Top-level fields (err_code, err_msg, aid,
 * want, goto) go on the list object, and each joinrecord element becomes a TravelUser added to its
 * arrayListTravelUser. username and content set isUrl, so their text is buffered until the end
 * tag. Other fields are written in characters from the buffer, which each start tag clears.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.travel.TravelUser;
import com.jalvonex.oularapp.travel.TravelUserList;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXTravelUserList extends DefaultHandler {
	private TravelUserList travelUserList;
	private TravelUser travelUser;
	private StringBuffer sb = new StringBuffer();
	private String tagName;
	private boolean isUrl;

	public TravelUserList getTravelUserList() {
		return travelUserList;
	}

	@Override
	public void startDocument() throws SAXException {
		// Made fresh for every parse, so getTravelUserList returns null before parsing and holds
		// only the latest document afterwards.
		travelUserList = new TravelUserList();
		travelUserList.arrayListTravelUser = new ArrayList<TravelUser>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		if (tagName.equals("joinrecord")) {
			travelUser = new TravelUser();
			isUrl = false;
		} else if (tagName.equals("username")) {
			isUrl = true;
		} else if (tagName.equals("content")) {
			isUrl = true;
		}

	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (isUrl) {
			sb.append(ch, start, length);
		} else if (tagName.equals("err_code")) {
			// err_code must be a bare integer, or parseInt throws NumberFormatException.
			travelUserList.err_code = Integer.parseInt(sb.append(ch, start, length).toString());
		} else if (tagName.equals("err_msg")) {
			travelUserList.err_msg = sb.append(ch, start, length).toString();
		} else if (tagName.equals("aid")) {
			travelUserList.aid = sb.append(ch, start, length).toString();
		} else if (tagName.equals("want")) {
			travelUserList.want = sb.append(ch, start, length).toString();
		} else if (tagName.equals("goto")) {
			// The goto tag fills join.
			travelUserList.join =  sb.append(ch, start, length).toString();
		}

	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("username")) {
			travelUser.username = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("content")) {
			travelUser.content = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("joinrecord")) {
			// username and content must sit inside a joinrecord, since travelUser is null before
			// the first one.
			travelUserList.arrayListTravelUser.add(travelUser);
			isUrl = false;
			sb.setLength(0);
		}
		tagName = "";
	}
}
