/*
 * Parses a favourites XML list with SAX into CollectorBean objects, one per fav_id element.
 * startDocument creates the list, and each fav_id start tag opens a new bean holding the value of
 * its fav_id attribute. endElement copies the text collected in buf into the matching field and
 * appends the bean when fav_id closes. getfavList returns null until a parse has started, and each
 * new parse replaces the list.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.collector.CollectorBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXFav extends DefaultHandler {

	private ArrayList<CollectorBean> list = null;
	private CollectorBean fav = null;
	/**
	 * Collects all character data and is emptied only after one of the listed fields is stored, so
	 * each value is everything read since the previous stored field.
	 */
	private StringBuffer buf = new StringBuffer();
	
	@Override
	public void startDocument() throws SAXException {
		list = new ArrayList<CollectorBean>();
		super.startDocument();
	}

	@Override
	public void endDocument() throws SAXException {
		
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		if (localName.equals("fav_id")) {
			fav = new CollectorBean();
			// getValue returns null when the element has no fav_id attribute.
			fav.fav_id = atts.getValue("fav_id");
		} 
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("fav_id")) {
			list.add(fav);
		} else if(localName.equals("id")){
			// Trimming drops the whitespace between tags, so a buffer holding a newline and " 42 "
			// gives 42. Empty or non-numeric text makes parseInt throw NumberFormatException.
			fav.id = Integer.parseInt(buf.toString().trim());
			buf.setLength(0);
		}else if(localName.equals("type")){
			fav.type = Integer.parseInt(buf.toString().trim());
			buf.setLength(0);
		}else if(localName.equals("mod_id")){
			fav.mod_id = Integer.parseInt(buf.toString().trim());
			buf.setLength(0);
		}else if(localName.equals("title")){
			fav.title = buf.toString().trim();
			buf.setLength(0);
		}else if(localName.equals("left")){
			fav.left = buf.toString().trim();
			buf.setLength(0);
		}else if(localName.equals("right")){
			fav.right = buf.toString().trim();
			buf.setLength(0);
		}else if(localName.equals("content")){
			fav.content = buf.toString().trim();
			buf.setLength(0);
		}else if(localName.equals("url")){
			fav.url = buf.toString().trim();
			buf.setLength(0);
		}else if(localName.equals("icon")){
			fav.icon = buf.toString().trim();
			buf.setLength(0);
		}else if(localName.equals("small_image")){
			fav.small_image = buf.toString().trim();
			buf.setLength(0);
		}else if(localName.equals("middle_image")){
			fav.middle_image = buf.toString().trim();
			buf.setLength(0);
		}else if(localName.equals("big_image")){
			fav.big_image = buf.toString().trim();
			buf.setLength(0);
		}else if(localName.equals("other")){
			fav.other = buf.toString().trim();
			buf.setLength(0);
		}else if(localName.equals("beitai")){
			fav.beitai = buf.toString().trim();
			buf.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		buf.append(ch, start, length);
	}

	public ArrayList<CollectorBean> getfavList(){
		return this.list;
	}
}
