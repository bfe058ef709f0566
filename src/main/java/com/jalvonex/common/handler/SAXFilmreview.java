/*
 * Parses a film-review list with SAX into Filmreview objects, one per review element, which
 * getListFilm returns in document order. startElement clears the shared buffer and opens a new
 * review on each review tag. The text of the flagged fields is buffered and stored when each one
 * closes, while appid and authorid take the text collected since their start tag. endElement
 * appends the review when review closes.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.filmreview.Filmreview;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXFilmreview extends DefaultHandler {
	private ArrayList<Filmreview> listFilm;
	private StringBuffer sb;
	private String tagName;
	/**
	 * True only inside rid, author, putime, title, summary, content or icon, whose text is joined
	 * across characters calls and stored on the end tag.
	 */
	private boolean isUrl;
	private Filmreview filmreview;
	public SAXFilmreview() {
		listFilm = new ArrayList<Filmreview>();
		sb = new StringBuffer();
	}

	public ArrayList<Filmreview> getListFilm() {
		return listFilm;
	}

	public void startDocument() throws SAXException {
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		if (tagName.equals("review")) {

			filmreview = new Filmreview();
			isUrl = false;
		} else if (tagName.equals("rid")) {
			isUrl = true;
		} else if (tagName.equals("author")) {
			isUrl = true;
		} else if (tagName.equals("putime")) {
			isUrl = true;
		} else if (tagName.equals("title")) {
			isUrl = true;
		} else if (tagName.equals("summary")) {
			isUrl = true;
		} else if (tagName.equals("content")) {
			isUrl = true;
		} else if (tagName.equals("icon")) {
			isUrl = true;
		}
	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (isUrl) {
			sb.append(ch, start, length);
		} else {
			if (tagName.equals("appid")) {
				filmreview.appid = sb.append(ch, start, length).toString();
			} else if (tagName.equals("authorid")) {
				filmreview.authorid = sb.append(ch, start, length).toString();
			}
		}

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("rid")) {
			// rid fills the vid field, and putime below fills pubtime.
			filmreview.vid = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("author")) {
			filmreview.author = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("putime")) {
			filmreview.pubtime = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("title")) {
			filmreview.title = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("summary")) {
			filmreview.summary = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("content")) {
			filmreview.content = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("icon")) {
			filmreview.icon = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("review")) {
			// Fields go to the most recently opened review, which is added only on its own end
			// tag.
			listFilm.add(filmreview);
			isUrl = false;
			sb.setLength(0);
		}
		// Clearing the tag keeps whitespace after a closing tag from overwriting appid or
		// authorid.
		tagName = "";
	}

}
