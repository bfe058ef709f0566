/*
 * Reads one user profile from a SAX stream into a User created at the userinfo tag. name,
 * province, city and location set isText, so their text is buffered and stored at the end tag. id,
 * icon, gender and the count tags are written in characters from the buffer, which each start tag
 * clears. Every field tag must follow the userinfo start, since user is null before it.
 */
package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.User;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse the user information into objects
 */
public class SAXUser extends DefaultHandler{
	private User user;
	private StringBuffer sb = new StringBuffer();
	private String tagName;
	private boolean isText;
	/**
	 * Returns null if no userinfo was seen; with several userinfo elements, only the last one's
	 * values are kept.
	 */
	public User getUser() {
		return user;
	}
	
	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		if (tagName.equals("userinfo")) {
			user = new User();
			// Cleared so the id and count tags that follow are written directly rather than
			// buffered.
			isText = false;
		}else if (tagName.equals("name")){
			isText = true;
		}else if (tagName.equals("province")){
			isText = true;
		}else if (tagName.equals("city")){
			isText = true;
		}else if (tagName.equals("location")){
			isText = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
			if (isText) {
				sb.append(ch, start, length);
			}else if (tagName.equals("id")) {
				user.id = sb.append(ch, start, length).toString();
			}else if (tagName.equals("icon")) {
				user.icon = sb.append(ch, start, length).toString();
			}else if (tagName.equals("gender")) {
				user.gender = sb.append(ch, start, length).toString();
			}else if (tagName.equals("followers_count")) {
				user.followers_count = sb.append(ch, start, length).toString();
			}else if (tagName.equals("friends_count")) {
				user.friends_count = sb.append(ch, start, length).toString();
			}else if (tagName.equals("statuses_count")) {
				user.statuses_count = sb.append(ch, start, length).toString();
			}else if (tagName.equals("favourites_count")) {
				user.favourites_count = sb.append(ch, start, length).toString();
			}
			
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// Text is kept as sent, without trimming.
		if (localName.equals("name")) {
			user.name = sb.toString();
			isText = false;
			sb.setLength(0);
		}else if (localName.equals("province")) {
			user.province = sb.toString();
			isText = false;
			sb.setLength(0);
		}else if (localName.equals("city")) {
			user.city = sb.toString();
			isText = false;
			sb.setLength(0);
		}else if (localName.equals("location")) {
			user.location = sb.toString();
			isText = false;
			sb.setLength(0);
		}
		tagName = "";
	}

}
