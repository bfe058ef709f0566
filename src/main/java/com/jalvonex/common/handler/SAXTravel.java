/*
 * Turns a SAX stream of activity elements into a list of TravelBean. For days, title, contents,
 * imglink, thumblink and address, in_item is set, so characters only buffers the text and
 * endElement stores it and clears the buffer. Other known fields are written in characters from
 * the buffer; startElement clears it, so the last chunk leaves the full text. An activity end tag
 * appends the bean, and field tags outside an activity write into the previous bean or reach a
 * null one.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.travel.TravelBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXTravel extends DefaultHandler{
	private ArrayList<TravelBean> listJourney = new ArrayList<TravelBean>();
	private TravelBean journey = null;
	private StringBuffer sb = new StringBuffer();
	/**
	 * True while inside a tag whose text is kept until its end tag.
	 */
	private boolean in_item = false;
	private String tagName;

	@Override
	public void startDocument() throws SAXException {
	}

	public ArrayList<TravelBean> getListJourney() {
		return listJourney;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		if (tagName.equals("activity")) {
			journey = new TravelBean();
			// Cleared so the new activity's unbuffered fields are not taken for a buffered one.
			in_item = false;
		} else if (tagName.equals("days")) {
			in_item = true;
		} else if (tagName.equals("title")) {
			in_item = true;
		} else if (tagName.equals("contents")) {
			in_item = true;
		} else if (tagName.equals("imglink")) {
			in_item = true;
		} else if (tagName.equals("thumblink")) {
			in_item = true;
		} else if (tagName.equals("address")) {
			in_item = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (in_item) {
			sb.append(ch, start, length);
		} else if (tagName.equals("aid")) {
			journey.aid = sb.append(ch, start, length).toString();
		} else if (tagName.equals("appid")) {
			journey.appid = sb.append(ch, start, length).toString();
		} else if (tagName.equals("appModuleId")) {
			journey.appModuleId = sb.append(ch, start, length).toString();
		} else if (tagName.equals("putime")) {
			// The putime tag fills pubtime.
			journey.pubtime = sb.append(ch, start, length).toString();
		} else if (tagName.equals("endtime")) {
			journey.endTime = sb.append(ch, start, length).toString();
		}else if (tagName.equals("longitude")) {
			journey.longitude = sb.append(ch, start, length).toString();
		}else if (tagName.equals("latitude")) {
			journey.latitude = sb.append(ch, start, length).toString();
		}else if (tagName.equals("registerable")) {
			journey.registerable = sb.append(ch, start, length).toString();
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("days")) {
			// days must be a bare integer: text 3 gives 3, while spaces or other characters throw
			// NumberFormatException.
			journey.days = Integer.parseInt(sb.toString());
			in_item = false;
			sb.setLength(0);
		} else if (localName.equals("contents")) {
			journey.contents = sb.toString();
			in_item = false;
			sb.setLength(0);
		} else if (localName.equals("title")) {
			journey.title = sb.toString();
			in_item = false;
			sb.setLength(0);
		} else if (localName.equals("imglink")) {
			journey.imglink = sb.toString();
			in_item = false;
			sb.setLength(0);
		} else if (localName.equals("thumblink")) {
			journey.thumblink = sb.toString();
			in_item = false;
			sb.setLength(0);
		}else if (localName.equals("address")) {
			journey.address = sb.toString();
			in_item = false;
			sb.setLength(0);
		}else if (localName.equals("activity")){
			// The list keeps a reference to the bean; the next activity start makes a new one, so
			// earlier entries stay intact.
			listJourney.add(journey);
		}
		// Reset so text after an end tag matches no field.
		tagName = "";
	}

}
