/*
 * Builds one MusicAlbumBean per <album> element, fills its id, name and cover from child element
 * text, and adds it to the list when the album closes. characters appends every text chunk to one
 * shared buffer, so the buffer is cleared at the start of each tracked field and read at its end.
 * getMusicAlbumn returns the live list, which is complete only after parsing.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.music.MusicAlbumBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXAlbumnCover extends DefaultHandler {
	/**
	 * 存放解析后的数据
	 */
	private ArrayList<MusicAlbumBean> albumcovers = new ArrayList<MusicAlbumBean>();
	private StringBuffer buf = new StringBuffer();
	private String tagName;
	private MusicAlbumBean Albumcover;

	/**
	 * 获得解析后的数据
	 */
	public ArrayList<MusicAlbumBean> getMusicAlbumn() {
		return albumcovers;
	}
	
	
	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		// Field tags before the first <album> would find Albumcover null and throw
		// NullPointerException when they close.
		if (tagName.equals("album")) {
			 Albumcover = new MusicAlbumBean();
		} else if (tagName.equals("albumid")) {
			 buf.setLength(0);
		} else if (tagName.equals("albumname")) {
			 buf.setLength(0);
		} else if (tagName.equals("albumpudata ")) {
			 buf.setLength(0);
		} else if (tagName.equals("albumcorp")) {
			 buf.setLength(0);
		} else if (tagName.equals("albumartist")) {
			 buf.setLength(0);
		} else if (tagName.equals("albumcover")) {
			 buf.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		String data = new String(ch, start, length);
		if(tagName.equals("appid")){
		}else if(tagName.equals("albumsong")){

		}
		buf.append(data);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tagName = localName;
		if (tagName.equals("album")) {
			albumcovers.add(Albumcover);
		} else if (tagName.equals("albumid")) {
			// albumid must be integer text; anything else throws NumberFormatException.
			Albumcover.setAlbumid(Integer.parseInt(buf.toString()));
		} else if (tagName.equals("albumname")) {
			Albumcover.setAlbumname(buf.toString());
		} else if (tagName.equals("albumpudata ")) {

		} else if (tagName.equals("albumcorp")) {

		} else if (tagName.equals("albumartist")) {

		} else if (tagName.equals("albumcover")) {
			Albumcover.setAlbumcover(buf.toString());
		}
	}

}
