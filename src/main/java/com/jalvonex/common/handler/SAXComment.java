package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.CommentBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects one CommentBean per comment element. author, message, imglink and thumblink are
 * buffered; the other fields take the text collected since their start tag.
 */
public class SAXComment extends DefaultHandler {
	private String tagName;
	private ArrayList<CommentBean> comments ;
	private CommentBean comment;
	private boolean isCDATA;
	private StringBuffer sb;
	public SAXComment(){
		comments = new ArrayList<CommentBean>();
		sb = new StringBuffer();
		
	}
	/**
	 * Returns the live list, not a copy; further parses with this handler keep appending to it.
	 */
	public ArrayList<CommentBean> getParseData(){
		return comments;
	}
	public void startDocument() throws SAXException {}
	public void startElement(String uri,String localName,String qName,Attributes attributes ) throws SAXException{
		tagName = localName;
		sb.setLength(0);
		if(tagName.equals("comment")){
			comment = new CommentBean();
			isCDATA = false;
		}else if(tagName.equals("author")){
			isCDATA = true;
		}else if(tagName.equals("message")){
			isCDATA = true;
		}else if(tagName.equals("imglink")){
			isCDATA = true;
		}else if(tagName.equals("thumblink")){
			isCDATA = true;
		}
	}
	/**
	 * Text may come in several chunks: buffered text is joined before the closing tag stores it,
	 * and a plain field takes the chunks joined so far.
	 */
	public void characters(char[] ch,int start,int length) throws SAXException{
		if(isCDATA){
			sb.append(ch,start,length);
		}else{
			String data = sb.append(ch,start,length).toString();
			
			if(tagName.equals("cid"))
				comment.cid = data;
			else if(tagName.equals("appid"))
				comment.appid = data;
			else if(tagName.equals("appModuleId"))
				comment.appModuleId = data;
			else if(tagName.equals("authorid"))
				comment.authorid = data;
			else if(tagName.equals("id"))
				comment.id = data;
			else if(tagName.equals("idtype"))
				comment.idtype = data;
			else if(tagName.equals("putime"))
				comment.putime =data;
		}
	}
	public void endElement(String uri,String localName,String qName) throws SAXException{
		tagName = localName;
		// endsWith matches "author"; "authorid" does not end with it, so it never lands here.
		if(tagName.endsWith("author")){
			comment.author = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}else if(tagName.equals("message")){
			comment.message = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}else if(tagName.equals("imglink")){
			comment.imglink = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}else if(tagName.equals("thumblink")){
			comment.thumblink = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}else if(tagName.equals("comment")){
			comments.add(comment);
			isCDATA = false;
			sb.setLength(0);
		}
		// Clearing the tag keeps whitespace after a closing tag from overwriting the field that closed.
		tagName = "";
	}
}
