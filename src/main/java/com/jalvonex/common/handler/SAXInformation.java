/*
 * Turns a SAX stream of <news> elements into InformationBean objects. startElement, characters and
 * endElement share tagName, the current bean and one text buffer. Short fields are set as their
 * text arrives, while image, bimage, summary and content are gathered under in_item and stored at
 * their end tag. Each closed <news> is appended to the list that getParsedData returns.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.information.InformationBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXInformation extends DefaultHandler {

	private boolean in_item = false;
	private String tagName;
	private InformationBean information;
	/**
	 * Created once in the constructor, so a second parse with the same handler adds to this same
	 * list.
	 */
	private ArrayList<InformationBean> listInformation;
	private StringBuffer sb;

	public ArrayList<InformationBean> getParsedData() {
		return this.listInformation;
	}

	public SAXInformation() {
		this.listInformation = new ArrayList<InformationBean>();
		this.sb = new StringBuffer();
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		tagName = localName;
		// Clearing at every start tag keeps the previous element's text out of the next field.
		sb.setLength(0);
		if (tagName.equals("news")) {
			in_item = false;
			// Field elements must sit inside <news>, since only this line creates the bean they
			// write to.
			information = new InformationBean();
		} else if (tagName.equals("image")) {
			in_item = true;
		} else if (tagName.equals("bimage")) {
			in_item = true;
		} else if (tagName.equals("summary")) {
			in_item = true;
		} else if (tagName.equals("content")) {
			in_item = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// A buffered field collects every chunk until its end tag. The other fields take the text
		// collected since their start tag, so split text is kept whole.
		if (in_item) {
			sb.append(ch, start, length);
		} else if (tagName.equals("appModuleId")) {
			information.appModuleId = sb.append(ch, start, length).toString();
		} else if (tagName.equals("categoryid")) {
			information.categoryId = sb.append(ch, start, length).toString();
		} else if (tagName.equals("title")) {
			information.title = sb.append(ch, start, length).toString();
		} else if (tagName.equals("source")) {
			information.source = sb.append(ch, start, length).toString();
		} else if (tagName.equals("author")) {
			information.author = sb.append(ch, start, length).toString();
		} else if (tagName.equals("pubtime")) {
			// pubtime holds seconds, which are multiplied by 1000 to give the milliseconds Date
			// expects: 90 becomes 90000 ms, 1 min 30 s after the epoch, and is then printed in the
			// default time zone.
			information.pubtime = new SimpleDateFormat("yyyy.MM.dd HH:mm")
					.format(
							new Date(new Long(sb.append(ch, start, length).toString())
									.longValue() * 1000)).toString();
		} else if (tagName.equals("isrecommend")) {
			information.isrecommend = sb.append(ch, start, length).toString();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		if (localName.equals("image")) {
			information.image = sb.toString();
			in_item = false;
			sb.setLength(0);
		} else if (localName.equals("bimage")) {
			information.bigimage = sb.toString();
			in_item = false;
			sb.setLength(0);
		} else if (localName.equals("summary")) {
			information.summary = sb.toString();
			in_item = false;
			sb.setLength(0);
		} else if (localName.equals("content")) {
			information.content = sb.toString();
			in_item = false;
			sb.setLength(0);
		} else if (localName.equals("news")) {
			listInformation.add(information);
		}
		// With tagName cleared, whitespace after an end tag matches no field and cannot overwrite
		// its value.
		tagName = "";
	}
}
