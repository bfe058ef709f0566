/*
 * Collects <joinrecord> elements into MeetingPeople objects. Text inside username, company and
 * position is buffered while isUrl is set, then stored untrimmed at the end tag, which also
 * empties the buffer; position goes into the job field. Each closed <joinrecord> is added to the
 * list from getListMeetingPeople, which the constructor creates once.
 */
package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.MeetingPeople;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXMeetingPeople extends DefaultHandler{

	private boolean isUrl;
	private MeetingPeople meetingPeople;
	private String tagName;
	private ArrayList<MeetingPeople> listMeetingPeople;
	private StringBuffer sb;
	

	public SAXMeetingPeople() {
		this.sb = new StringBuffer();
		this.listMeetingPeople = new ArrayList<MeetingPeople>();
	}
	public ArrayList<MeetingPeople> getListMeetingPeople() {
		return listMeetingPeople;
	}
	
	@Override
	public void startDocument() throws SAXException {
		
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		tagName = localName;
		if (tagName.equals("joinrecord")) {
			// Field elements must be inside <joinrecord>, since their end tags write to this
			// object.
			meetingPeople = new MeetingPeople();
			isUrl = false;
		} else if (tagName.equals("username")) {
			isUrl = true;
		} else if (tagName.equals("company")) {
			isUrl = true;
		} else if (tagName.equals("position")) {
			isUrl= true;
		}
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Only the three field elements set isUrl, so whitespace between tags never reaches the
		// buffer.
		if(isUrl){
			sb.append(ch, start, length);
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("username")) {
			meetingPeople.username = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if (localName.equals("company")) {
			meetingPeople.company = sb.toString();
			isUrl = false;
			sb.setLength(0);
		} else if(localName.equals("position")){
			meetingPeople.job = sb.toString();
			isUrl=false;
			sb.setLength(0);
		} else if (localName.equals("joinrecord")) {
			listMeetingPeople.add(meetingPeople);
			isUrl = false;
		}
		tagName = "";
	}

}
