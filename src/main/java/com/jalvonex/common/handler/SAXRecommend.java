/*
 * Collects <soft> elements into Recommend objects. name, icon, downurl and comment set isUrl at
 * their start tag, and characters buffers text only while it is set. Each of those end tags stores
 * the untrimmed text, clears the flag and empties sb. A closed <soft> is appended to the list
 * getListRecommend returns, which the constructor creates once.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.setting.Recommend;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXRecommend extends DefaultHandler {

	private boolean isUrl;
	private Recommend recommend;
	private String tagName;
	private ArrayList<Recommend> listRecommend;
	private StringBuffer sb;

	public ArrayList<Recommend> getListRecommend() {
		return listRecommend;
	}

	public SAXRecommend() {
		this.sb = new StringBuffer();
		this.listRecommend = new ArrayList<Recommend>();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("soft")) {
			// The four field elements must be inside <soft>, since their end tags write to this
			// object; a new <soft> replaces it without touching earlier list entries.
			recommend = new Recommend();
			isUrl = false;
		} else if (tagName.equals("name")) {
			isUrl = true;
		} else if (tagName.equals("icon")) {
			isUrl = true;
		} else if (tagName.equals("downurl")) {
			isUrl = true;
		} else if (tagName.equals("comment")) {
			isUrl = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (isUrl) {
			sb.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("name")) {
			recommend.name = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("icon")) {
			recommend.icon = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("downurl")) {
			recommend.downurl = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("comment")) {
			recommend.comment = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("soft")) {
			listRecommend.add(recommend);
			isUrl = false;
			// Emptying sb here gives the next <soft> a clean buffer.
			sb.setLength(0);
		}
		tagName = "";
	}
}
