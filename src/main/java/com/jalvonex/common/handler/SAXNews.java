package com.jalvonex.common.handler;

import com.jalvonex.oularapp.news.NewsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads RSS-style <item> elements into NewsBeans. All text inside an item goes into one buffer,
 * which each start tag clears, and each handled end tag takes that text.
 */
public class SAXNews extends DefaultHandler {

	private boolean in_item = false;
	private boolean in_mainTitle = false;
	private String title = "";
	private StringBuffer buf;
	private NewsBean news;
	private ArrayList<NewsBean> li;

	public ArrayList<NewsBean> getParsedData() {
		return this.li;
	}

	public String getRssTitle() {
		return this.title;
	}

	public SAXNews() {
		this.buf = new StringBuffer();
	}

	@Override
	public void startDocument() throws SAXException {
		// The list is created at the start of each document. getParsedData returns null before any
		// parse, and each parse gets a new list.
		this.li = new ArrayList<NewsBean>();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Each start tag clears the buffer, so the text of an element the item does not use (guid,
		// category ...) never reaches the next field.
		buf.setLength(0);
		if (localName.equals("item")) {
			in_item = true;
			// Only the first <title> inside an item sets the bean's title. in_mainTitle is cleared
			// once it has been taken.
			in_mainTitle = true;
			news = new NewsBean();
		} else if (localName.equals("title")) {

		} else if (localName.equals("link")) {

		} else if (localName.equals("description")) {

		} else if (localName.equals("pubDate")) {

		} else if (localName.equals("source")) {

		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("item")) {
			// Once in_item is false, text outside items, such as the channel title, is not
			// buffered.
			in_item = false;
			li.add(news);
		} else if (localName.equals("title")) {
			if (in_item && in_mainTitle) {
				// The buffer holds the text since this element's start tag. trim removes whitespace
				// at the edges.
				news.setTitle(buf.toString().trim());
				buf.setLength(0);
				in_mainTitle = false;
			}
		} else if (localName.equals("link")) {
			if (in_item) {
				news.setLink(buf.toString().trim());
				buf.setLength(0);
			}
		} else if (localName.equals("description")) {
			if (in_item) {
				news.setDescription(buf.toString().trim());
				buf.setLength(0);
			}
		} else if (localName.equals("pubDate")) {
			if (in_item) {
				// The pubDate text goes through the Date(String) parser, which throws
				// IllegalArgumentException on text it cannot read. Only month-day and hour:minute
				// in the default time zone are kept.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"MM-dd HH:mm");
				news.setPubDate(simpleDateFormat.format(new Date(buf.toString()
						.trim())));
				buf.setLength(0);
			}
		} else if (localName.equals("source")) {
			if (in_item) {
				news.setSource(buf.toString().trim());
				buf.setLength(0);
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (in_item) {
			buf.append(ch, start, length);
		}
	}
}
