/*
 * Parses a fan-wall message list with SAX into FansWallMessage objects, kept in listFansMessage in
 * document order. startElement opens a new message on each comment tag. characters writes each
 * known child straight into that message, and endElement appends it on the comment end tag. Fields
 * go to the most recently opened message, so child tags must follow a comment start tag.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.fanswall.FansWallMessage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds one FansWallMessage per comment element. Every child, message included, takes the text
 * collected since its start tag.
 */
public class SAXFansWallMessage extends DefaultHandler {
	private String tagName;
	private ArrayList<FansWallMessage> listFansMessage ;
	/**
	 * The message being filled; it is null until the first comment start tag.
	 */
	private FansWallMessage FansMessage = null;
	private StringBuffer sb;
	
	public void startDocument() throws SAXException {
	}
	
	public ArrayList<FansWallMessage> getListFansMessage() {
		return listFansMessage;
	}

	public SAXFansWallMessage(){
		listFansMessage = new ArrayList<FansWallMessage>();
		sb = new StringBuffer();
	}

	public void startElement(String uri,String localName,String qName,Attributes attributes)throws SAXException {
		tagName = localName;
		// A field's text is collected from its start tag on, so text split over several
		// characters calls is kept whole.
		sb.setLength(0);
		if(tagName.equals("comment")){
			FansMessage = new FansWallMessage();
		}
	}
	public void characters(char[] ch,int start,int length)throws SAXException{
			// Text directly inside comment is only buffered, and the next child start tag clears
			// it, so it is dropped.
			if(tagName.equals("comment"))
			sb.append(ch,start,length);
		else{
			if(tagName.equals("mid")){
				FansMessage.mid = sb.append(ch,start,length).toString();
			}else if(tagName.equals("appid")){
				FansMessage.appid = sb.append(ch,start,length).toString();
			}else if(tagName.equals("author")){
				FansMessage.author = sb.append(ch,start,length).toString();
			}else if(tagName.equals("icon")){
				
				FansMessage.icon = sb.append(ch,start,length).toString();
			}else if(tagName.equals("putime")){
				// The putime element fills the puttime field.
				FansMessage.puttime = sb.append(ch,start,length).toString();
			}else if(tagName.equals("message")){
				FansMessage.message = sb.append(ch,start,length).toString();
			}else if(tagName.equals("thumblink")){
				FansMessage.thumblink = sb.append(ch,start,length).toString();
			}else if(tagName.equals("longitude")){
				FansMessage.longitude = sb.append(ch,start,length).toString();
			}else if(tagName.equals("latitude")){
				FansMessage.latitude = sb.append(ch,start,length).toString();
			}
		}
	}
	public void endElement(String uri, String localName, String qName)throws SAXException{
		if(localName.equals("comment")){
			listFansMessage.add(FansMessage);
		}
		
		// Clearing the tag keeps whitespace after a closing tag from overwriting the field that
		// closed.
		tagName = "";
	}
}
