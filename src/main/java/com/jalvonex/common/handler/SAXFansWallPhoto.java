/*
 * Parses a fan-wall photo list with SAX into FansWallPhoto objects, one per img element, which
 * getListFansPhoto returns in document order. startElement clears the shared buffer and opens a
 * new photo on each img tag. characters sets appid, imgpubdate, imglink and thumblink from the
 * text collected since their start tag, and endElement appends the photo when img closes.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.fanswall.FansWallPhoto;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXFansWallPhoto extends DefaultHandler {
	private String tagName;
	private ArrayList<FansWallPhoto> listFansPhoto ;
	private FansWallPhoto FansPhoto = null;
	private StringBuffer sb;
	
	public void startDocument() throws SAXException {
	}
	
	public ArrayList<FansWallPhoto> getListFansPhoto() {
		return listFansPhoto;
	}

	public SAXFansWallPhoto(){
		listFansPhoto = new ArrayList<FansWallPhoto>();
		sb = new StringBuffer();
	}

	public void startElement(String uri,String localName,String qName,Attributes attributes)throws SAXException {
		tagName = localName;
		// Clearing at each start tag keeps text split over several characters calls whole and
		// separate from the previous field.
		sb.setLength(0);
		if(tagName.equals("img")){
			FansPhoto = new FansWallPhoto();
		}
	}
	public void characters(char[] ch,int start,int length)throws SAXException{
			if(tagName.equals("img"))
			sb.append(ch,start,length);
		else{
			if(tagName.equals("appid")){
				FansPhoto.appid = sb.append(ch,start,length).toString();
			}else if(tagName.equals("imgpubdate")){
				FansPhoto.imgpubdate = sb.append(ch,start,length).toString();
			}else if(tagName.equals("imglink")){
				FansPhoto.imglink = sb.append(ch,start,length).toString();
			}else if(tagName.equals("thumblink")){
				FansPhoto.thumblink = sb.append(ch,start,length).toString();
			}
		}
	}
	public void endElement(String uri, String localName, String qName)throws SAXException{
		if(localName.equals("img")){
			listFansPhoto.add(FansPhoto);
		}
		
		// An empty tag after each end tag stops whitespace between elements from overwriting the
		// field that closed.
		tagName = "";
	}
}
