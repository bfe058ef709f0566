package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.Login;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Fills one Login from <result>. getUser returns null if no <result> element was seen.
 */
public class SAXLogin extends DefaultHandler {

	private Login login;
	private String tagName;

	public Login getUser() {
		return this.login;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("result")) {
			login = new Login();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (tagName.equals("err_code")) {
			// err_code must be plain digits with an optional sign. parseInt throws
			// NumberFormatException on anything else, including surrounding whitespace.
			login.err_code = Integer.parseInt(new String(ch, start, length));
		} else if(tagName.equals("err_msg")){
			// Each chunk replaces the field, so text split across several calls keeps only its
			// last chunk.
			login.err_msg = new String(ch,start,length);
		}else if (tagName.equals("appuid")) {
			login.appuid = new String(ch, start, length);
		} else if (tagName.equals("uname")) {
			login.uname = new String(ch, start, length);
		} else if (tagName.equals("email")) {
			login.email = new String(ch, start, length);
		} else if (tagName.equals("pass")) {
			login.pass = new String(ch, start, length);
		} else if (tagName.equals("icon")) {
			login.icon = new String(ch, start, length);
		} else if(tagName.equals("sinastr")){
			  login.sinastr = new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Clearing tagName keeps whitespace between elements from being written into the field
		// that just closed.
		tagName = "";
	}
}
