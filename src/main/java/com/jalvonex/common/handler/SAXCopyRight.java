package com.jalvonex.common.handler;

import com.jalvonex.oularapp.about.CopyRight;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXCopyRight extends DefaultHandler {

	private String tagName;
	private CopyRight copyRight = new CopyRight();
	private StringBuffer sb = new StringBuffer();
	private boolean isCDATA = false;
	
	public CopyRight getData()
	{
		return copyRight;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		
		// content is buffered, since it may span several chunks; the other fields take the text
		// collected since their start tag.
		if("content".equals(tagName)) {
			isCDATA = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(isCDATA){
			sb.append(ch,start,length);
		}
		else {
			if("err_code".equals(tagName)){
				// The text must parse as an int; otherwise parseInt throws NumberFormatException,
				// which propagates out of the parse call.
				copyRight.err_code = Integer.parseInt(sb.append(ch,start,length).toString());
			}else if("err_msg".equals(tagName)){
				copyRight.err_msg = sb.append(ch,start,length).toString();
			}else if("appid".equals(tagName)){
				copyRight.appid =sb.append(ch,start,length).toString();
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if("content".equals(localName)){
			copyRight.content = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}
		// Clearing the tag keeps whitespace after a closing tag from being parsed as err_code or
		// overwriting err_msg and appid.
		tagName = "";
	}
}
