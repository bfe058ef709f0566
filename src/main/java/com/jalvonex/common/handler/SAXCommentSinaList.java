/*
 * Parses a comment XML stream with SAX into CommentSina objects, one per comment element, kept in
 * listCommentSina in document order. startElement resets the shared buffer and opens a new
 * CommentSina on each comment tag. characters and endElement then fill that object until the
 * comment end tag appends it. Each field is written to the most recently opened comment, so child
 * elements must come after a comment start tag.
 */
package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.CommentSina;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

// 评论新浪
public class SAXCommentSinaList extends DefaultHandler{
	private ArrayList<CommentSina> listCommentSina ;
	private CommentSina commentSina = null;
	private StringBuffer sb;
	private String tagName;
	/**
	 * in_item is true only inside content or name; their text is buffered because it may be split
	 * across characters calls. id, mid, icon and time take the text collected since their start tag.
	 */
	private boolean in_item = false;
	
	public ArrayList<CommentSina> getListCommentSina() {
		return listCommentSina;
	}

	public SAXCommentSinaList(){
		listCommentSina = new ArrayList<CommentSina>();
		sb = new StringBuffer();
	}

	public void startDocument() throws SAXException {}

	public void startElement(String uri,String localName,String qName,Attributes attributes)throws SAXException {
		tagName = localName;
		// Clearing on every start tag keeps the text of one field from leaking into the next.
		sb.setLength(0);
		if(tagName.equals("comment")){
			commentSina = new CommentSina();
			in_item = false;
		}else if(tagName.equals("content")){
			in_item = true;
		}else if(tagName.equals("name")){
			in_item = true;
		}
	}
	public void characters(char[] ch,int start,int length)throws SAXException{
		if(this.in_item)
			sb.append(ch,start,length);
		else{
			if(tagName.equals("id")){
				commentSina.id = sb.append(ch,start,length).toString();
			}else if(tagName.equals("mid")){
				commentSina.mid = sb.append(ch,start,length).toString();
			}else if(tagName.equals("icon")){
				commentSina.icon = sb.append(ch,start,length).toString();
			}else if(tagName.equals("time")){
				commentSina.time = sb.append(ch,start,length).toString();
			}
		}
	}
	public void endElement(String uri, String localName, String qName)throws SAXException{
		if(localName.equals("content")){
			commentSina.content = sb.toString();
			in_item = false;
			sb.setLength(0);
		}else if(localName.equals("name")){
			commentSina.name = sb.toString();
			in_item = false;
			sb.setLength(0);
		}else if(localName.equals("comment")){
			// Only the end tag adds the comment, so a comment element that never closes is not
			// added.
			listCommentSina.add(commentSina);
		}
		// Clearing the tag keeps whitespace after a closing tag from being written into id, mid,
		// icon or time.
		tagName = "";
	}
}
