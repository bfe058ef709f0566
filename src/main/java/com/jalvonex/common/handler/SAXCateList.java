/*
 * Parses a category-list XML stream with SAX into Category objects, one per category element.
 * startElement records the current tag and clears the shared buffer. characters writes categoryid,
 * appid and appModuleId straight into the open Category, and endElement stores the buffered
 * category name and appends each finished Category. Tags are matched on localName, which SAX
 * parsers fill in only when namespace processing is on. Once parsing is done, getParsedData
 * returns the list that was filled.
 */
package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.Category;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXCateList extends DefaultHandler{
	private ArrayList<Category> listCategorys ;
	private Category category;
	private String tagName;
	private StringBuffer sb;
	/**
	 * True only between the start and end tags of categoryname, while text is buffered instead of
	 * assigned.
	 */
	private boolean isCDATA = false;
	public SAXCateList(){
		listCategorys = new ArrayList<Category>();
		sb = new StringBuffer();
	}
	public ArrayList<Category> getParsedData(){
		return this.listCategorys;
	}
	@Override
	public void startDocument() throws SAXException {}
	public void endDocument() throws SAXException {}
	public void startElement(String namespaceURI,String localName,String qName,Attributes atts)throws SAXException{
		tagName = localName;
		sb.setLength(0);
		if(tagName.equals("category")){
			this.isCDATA = false;
			category = new Category();
		}
		else if(tagName.equals("categoryname"))
			this.isCDATA = true;
	}
	public void characters(char[] ch,int start,int length){
		// Text may arrive in several chunks, so it is collected from the start tag: categoryname is
		// read on the closing tag, the other fields take the text collected so far.
		if(isCDATA)
			sb.append(ch,start,length);
		else{
			if(tagName.equals("categoryid"))
				category.categoryId = sb.append(ch,start,length).toString();
			else if(tagName.equals("appid"))
				category.appId = sb.append(ch,start,length).toString();
			else if(tagName.equals("appModuleId"))
				category.appModuleId = sb.append(ch,start,length).toString();
		}
	}
	public void endElement(String namespaceURI,String localName,String qName) throws SAXException{
		if(localName.equals("categoryname")){
			category.categoryName = sb.toString();
			// Names are cut to their first four characters; a six-character name keeps only its
			// first four.
			if(category.categoryName.length() > 4)
				category.categoryName = category.categoryName.substring(0, 4);
			this.isCDATA = false;
			sb.setLength(0);
		}else if(localName.equals("category")){
			listCategorys.add(category);
		}
		// Clearing the tag stops whitespace between elements from overwriting the field that just
		// closed.
		tagName = "";
	}
}
