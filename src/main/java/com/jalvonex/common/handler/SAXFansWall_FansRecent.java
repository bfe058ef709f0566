package com.jalvonex.common.handler;

import com.jalvonex.oularapp.fanswall.FansWallMessage;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Same as SAXFansWallMessage, but each record is a RecentFans element; the match is
 * case-sensitive.
 */
public class SAXFansWall_FansRecent extends DefaultHandler{

	private String tagName;
	private ArrayList<FansWallMessage> listFansMessage ;
	private FansWallMessage FansMessage = null;
	private StringBuffer sb;
	
	public void startDocument() throws SAXException {
	}
	
	public ArrayList<FansWallMessage> getListFansMessage() {
		return listFansMessage;
	}

	public SAXFansWall_FansRecent(){
		listFansMessage = new ArrayList<FansWallMessage>();
		sb = new StringBuffer();
	}

	public void startElement(String uri,String localName,String qName,Attributes attributes)throws SAXException {
		tagName = localName;
		// FansMessage is null until the first RecentFans starts, so child fields must sit inside
		// one.
		if(tagName.equals("RecentFans")){
			FansMessage = new FansWallMessage();
		}
	}
	public void characters(char[] ch,int start,int length)throws SAXException{
			if(tagName.equals("RecentFans"))
			sb.append(ch,start,length);
		else{
			if(tagName.equals("mid")){
				FansMessage.mid = new String(ch,start,length);
			}else if(tagName.equals("appid")){
				FansMessage.appid = new String(ch,start,length);
			}else if(tagName.equals("author")){
				FansMessage.author = new String(ch,start,length);
			}else if(tagName.equals("icon")){
				
				FansMessage.icon = new String(ch,start,length);
			}else if(tagName.equals("putime")){
				// The putime tag fills the puttime field.
				FansMessage.puttime = new String(ch,start,length);
			}else if(tagName.equals("message")){
				FansMessage.message = new String(ch,start,length);
			}else if(tagName.equals("thumblink")){
				FansMessage.thumblink = new String(ch,start,length);
			}else if(tagName.equals("longitude")){
				FansMessage.longitude = new String(ch,start,length);
			}else if(tagName.equals("latitude")){
				FansMessage.latitude = new String(ch,start,length);
			}
		}
	}
	public void endElement(String uri, String localName, String qName)throws SAXException{
		if(localName.equals("RecentFans")){
			// The record is added when RecentFans closes; one left open is dropped.
			listFansMessage.add(FansMessage);
		}
		
		// Clearing the tag keeps whitespace after a closing tag from overwriting the last field.
		tagName = "";
	}}
