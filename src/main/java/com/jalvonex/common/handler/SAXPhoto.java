/*
 * Parses <img> elements into PhotoAlbumBean objects, reading their text in two ways. username,
 * imglink, thumblink and imgtitle set isCDATA; their text is gathered in sb and stored untrimmed
 * at their end tag. The other fields are matched by tagName in characters and rewritten from sb on
 * each chunk. sb is cleared at every start tag, and each closed <img> is added to the list
 * getParseData returns.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.album.PhotoAlbumBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXPhoto extends DefaultHandler {
	/**
	 * Holds the value most recently collected for an unbuffered element.
	 */
	String data;
	private String tagName;
	private PhotoAlbumBean photo;
	/**
	 * Created once in the constructor, so repeated parses with the same handler append to it.
	 */
	private ArrayList<PhotoAlbumBean> list;
	private boolean isCDATA;

	private StringBuffer sb;

	public ArrayList<PhotoAlbumBean> getParseData() {
		return this.list;
	}

	public SAXPhoto() {
		this.list = new ArrayList<PhotoAlbumBean>();
		this.sb = new StringBuffer();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		if (tagName.equals("img")) {
			// Every field element must be inside <img>, because both characters and endElement
			// write to the bean created here.
			photo = new PhotoAlbumBean();
			isCDATA = false;
		} else if (tagName.equals("username")) {
			isCDATA = true;
		} else if (tagName.equals("imglink")) {
			isCDATA = true;
		} else if (tagName.equals("thumblink")) {
			isCDATA = true;
		} else if (tagName.equals("imgtitle")) {
			isCDATA = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (isCDATA) {
			sb.append(ch, start, length);
		} else {
			// Unbuffered values take the text collected since their start tag, so split text is
			// kept whole. Counts and sizes stay as strings.
			data = sb.append(ch, start, length).toString();
			// Whitespace after an <img> start reaches this branch too, but tagName "img" matches
			// none of the names, so no field changes.
			if (tagName.equals("appid")) {
				photo.appId = data;
			} else if (tagName.equals("appModuleId")) {
				photo.appModuleId = data;
			} else if (tagName.equals("categoryId")) {
				photo.categoryId = data;
			} else if (tagName.equals("albumid")) {
				photo.albumId = data;
			} else if (tagName.equals("imgid")) {
				photo.imgId = data;
			} else if (tagName.equals("imgsize")) {
				photo.imgSize = data;
			} else if (tagName.equals("imgpubdate")) {
				photo.imgPubdate = data;
			} else if (tagName.equals("uploadtime")) {
				photo.imgUploadTime = data;
			} else if (tagName.equals("imgalbum")) {
				photo.imgAlbum = data;
			} else if (tagName.equals("imgplaycount")) {
				photo.imgPlaycount = data;
			} else if (tagName.equals("imgfav")) {
				photo.imgFav = data;
			} else if (tagName.equals("imgup")) {
				photo.imgUp = data;
			} else if (tagName.equals("imgdown")) {
				photo.imgDown = data;
			} else if (tagName.equals("imgcommentcount")) {
				photo.imgCommentcount = data;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("username")) {
			photo.username = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		} else if (localName.equals("imglink")) {
			photo.imgLink = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		} else if (localName.equals("thumblink")) {
			photo.thumbLink = sb.toString();
			sb.setLength(0);
			isCDATA = false;
		} else if (localName.equals("imgtitle")) {
			photo.imgTitle = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		} else if (localName.equals("img")) {
			list.add(photo);
			isCDATA = false;
			sb.setLength(0);
		}
		// Resetting tagName makes text after an end tag match no field, so a finished value is not
		// overwritten.
		tagName = "";
	}
}
