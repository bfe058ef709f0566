/*
 * Parses a login reply into one Login object. startElement records the tag and clears the buffer,
 * characters writes the field that matches the current tag, and endElement clears the tag so any
 * text after it is ignored.
 */
package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.Login;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills one Login from <result>. getLogin returns null if no <result> element was seen.
 */
public class SAXLogin extends DefaultHandler {

	private Login login;
	private String tagName;
	/**
	 * Holds the text of the current element since its start tag.
	 */
	private StringBuffer sb = new StringBuffer();

	public Login getLogin() {
		return this.login;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		if (tagName.equals("result")) {
			// A later <result> replaces the earlier Login, so only the last one is returned.
			login = new Login();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName.equals("err_code")) {
			// err_code must be plain digits with no surrounding whitespace, since Integer.parseInt
			// throws NumberFormatException for text such as " 0".
			login.err_code = Integer.parseInt(sb.append(ch, start, length).toString());
		} else if(tagName.equals("err_msg")){
			// Each field takes the text collected since its start tag, so text split across
			// several calls is kept whole.
			login.err_msg = sb.append(ch,start,length).toString();
		}else if (tagName.equals("appuid")) {
			login.appuid = sb.append(ch, start, length).toString();
		} else if (tagName.equals("uname")) {
			login.uname = sb.append(ch, start, length).toString();
		} else if (tagName.equals("email")) {
			login.email = sb.append(ch, start, length).toString();
		} else if (tagName.equals("pass")) {
			login.pass = sb.append(ch, start, length).toString();
		} else if (tagName.equals("icon")) {
			login.icon = sb.append(ch, start, length).toString();
		} else if(tagName.equals("sinastr")){
			  login.sinastr = sb.append(ch, start, length).toString();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Without this, whitespace after an end tag would still match the old tag and be appended
		// to that field's value.
		tagName = "";
	}
}
