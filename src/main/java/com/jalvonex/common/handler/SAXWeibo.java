/*
 * Parses a microblog feed into a list of SnsBean, one per user element, each possibly holding a
 * nested post from an other element. A bean is always in progress: the first exists before
 * parsing, and each user end tag adds it to the list and starts a new one. While inside other, the
 * shared fields go to weiboOther instead, which is attached to the current bean at the other end
 * tag. Text tags are buffered and trimmed at their end tag; short tags are written as they arrive.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.sns.SnsBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parse Weibo content into a microblog object
 */
public class SAXWeibo extends DefaultHandler {
	private ArrayList<SnsBean> li = new ArrayList<SnsBean>();
	/**
	 * Created up front so fields seen before any user element have a bean to land on.
	 */
	private SnsBean weibo = new SnsBean();
    private SnsBean weiboOther;
	public String title = "";
	private StringBuffer buf = new StringBuffer();

	private String tagName;
	private boolean isCDATA = false;
	/**
	 * True between an other start tag and its end tag; sends the shared fields to weiboOther.
	 */
	private boolean isOther = false;

	public ArrayList<SnsBean> getParsedData() {
		return li;
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		tagName = localName;
		buf.setLength(0);
		
		if (tagName.equals("user")) {
			isCDATA = false;
		}else if (tagName.equals("body")) {
			// page is stored on the bean in progress, which is the one the next user end tag adds.
			weibo.page = atts.getValue("page");
		} else if (tagName.equals("name")) {
			isCDATA = true;
		} else if (tagName.equals("icon")) {
			isCDATA = true;
		} else if (tagName.equals("content")) {
			isCDATA = true;
		} else if (tagName.equals("image")) {
			isCDATA = true;
		} else if (tagName.equals("bigimage")) {
			isCDATA = true;
		} else if (tagName.equals("link")) {
			isCDATA = true;
		}else if ("other".equals(tagName)){
			isCDATA = false;
			isOther = true;
			weiboOther = new SnsBean();
		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equals("user")) {
			isCDATA = false;
			li.add(weibo);
			weibo = new SnsBean();
		} else if (localName.equals("name")) {	
			if (isOther){
				// Buffered values are trimmed, so whitespace or line breaks around the text inside
				// the tag are dropped.
				weiboOther.name = buf.toString().trim();
			}
			else
				weibo.name = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (localName.equals("icon")) {
			if (isOther){
				weiboOther.icon = buf.toString().trim();
			}
			else
				weibo.icon = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (localName.equals("content")) {
			if (isOther){
				weiboOther.content = buf.toString().trim();
			}
			else
				weibo.content = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (localName.equals("image")) {
			if (isOther){
				weiboOther.image = buf.toString().trim();
			}
			else
				weibo.image = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (localName.equals("bigimage")) {
			if (isOther){
				weiboOther.bigImage = buf.toString().trim();
			}
			else
				weibo.bigImage = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (localName.equals("link")) {
			if (isOther){
				weiboOther.link = buf.toString().trim();
			}
			else
				weibo.link = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		}else if ("other".equals(localName)){
			weibo.weiboOther = weiboOther;
			weiboOther = null;
			isOther = false;
		}

		
		// Reset so whitespace between elements falls into no field branch.
		tagName = "";
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (isCDATA) {
			buf.append(ch, start, length);
		} else {
			String data = buf.append(ch, start, length).toString();
			if (tagName.equals("appid")) {
				weibo.appId = data;
			}
			// appModuleId, comnum and rt always go to the main bean, even inside other.
			if (tagName.equals("appModuleId")) {
				weibo.appModuleId = data;
			} else if (tagName.equals("aid")) {
				if (isOther){
					weiboOther.aid = data;
				}
				else
					weibo.aid = data;
			} else if (tagName.equals("uid")) {
				if (isOther){
					weiboOther.uid = data;
				}
				else
					weibo.uid = data;
			} else if (tagName.equals("comnum")) {
				weibo.comnum = data;
			} else if (tagName.equals("rt")) {
				weibo.rt = data;
			} else if (tagName.equals("time")) {
				// the timestamp is in seconds
				if (isOther){
					// Multiplied by 1000 to get the milliseconds Date expects, e.g. 90 becomes
					// 90000, then formatted in the default time zone as month-day, two spaces,
					// hours:minutes; non-numeric text throws NumberFormatException.
					weiboOther.time  = new SimpleDateFormat("MM-dd  HH:mm").format(
					new Date(new Long(data) * 1000)).toString();	
				}
				else
					weibo.time = new SimpleDateFormat("MM-dd  HH:mm").format(
					new Date(new Long(data) * 1000)).toString();
			}
		}
	}
}
