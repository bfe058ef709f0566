/*
 * Parses a fan-wall message list with SAX into CommentBean objects, one per comment element. The
 * text of author, message and icon is buffered and stored when each element closes, with icon
 * going into iconUrl. putime and id take the text collected since their start tag. startElement
 * clears the shared buffer so each field starts empty, and endElement appends the comment when its
 * element closes.
 */
package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.CommentBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXComment_fanswallmsg extends DefaultHandler {
	private String tagName;
	private ArrayList<CommentBean> comments ;
	private CommentBean comment;
	private StringBuffer sb;
	/**
	 * True only while inside author, message or icon; each of their end tags sets it back to
	 * false.
	 */
	private boolean isCDATA = false;
	public SAXComment_fanswallmsg(){
		comments = new ArrayList<CommentBean>();
		sb = new StringBuffer();
		
	}
	public ArrayList<CommentBean> getcomments(){
		return comments;
	}
	public void startDocument() throws SAXException {
		
	}
	public void startElement(String uri,String localName,String qName,Attributes attributes ) throws SAXException{
		tagName = localName;
		sb.setLength(0);
		if(tagName.equals("comment")){
			comment = new CommentBean();
		}else if(tagName.equals("author")){
			isCDATA = true;
		}else if(tagName.equals("message")){
			isCDATA = true;
		}else if(tagName.equals("icon")){
			isCDATA = true;
		}
	}
	public void characters(char[] ch,int start,int length) throws SAXException{
		if(isCDATA){
			sb.append(ch,start,length);
		}else{
			String data = sb.append(ch,start,length).toString();

			
			if(tagName.equals("putime"))
				comment.putime =data;
			else if(tagName.equals("id"))
				comment.id =data;
		}
	}
	public void endElement(String uri,String localName,String qName) throws SAXException{
		if(localName.equals("comment")){
			comments.add(comment);
		}else if(localName.equals("message")){
			comment.message = sb.toString();
			sb.setLength(0);
			isCDATA = false;
		}else if(localName.equals("author")){
			comment.author = sb.toString();
			sb.setLength(0);
			isCDATA = false;
		}else if(localName.equals("icon")){
			comment.iconUrl = sb.toString();
			sb.setLength(0);
			isCDATA = false;
		}
		// Clearing the tag stops whitespace after a closing tag from overwriting putime or id.
		tagName = "";
	}
}
