/*
 * SAX handler that turns one account reply document into a BasicConnectBean, which getFeedBackBean
 * returns after parsing. startElement records the current tag, clears the text buffer and reads
 * attributes: page on body, isdefault on user, and type on sex, emotion and age. characters writes
 * the buffered text into the bean field chosen by that tag. endElement appends each finished user
 * to the bean's list and clears the tag. Four flags carry state across these callbacks: userTag
 * marks text inside user, and sinaTag, qqTag and rrTag route uid, icon, str, uname and expires
 * into that group's setters instead of the plain user fields.
 */
package com.jalvonex.oularapp.account;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BasicConnectHandler extends DefaultHandler{
	
	/**
	 * Set to "" between elements, so whitespace text between tags matches no name and is not
	 * stored.
	 */
	private String tagName = "";
	/** The current element's text so far: a parser may hand one text over in several pieces. */
	private final StringBuilder sb = new StringBuilder();
	/**
	 * Replaced at every startDocument, so after a parse it holds only that document's result.
	 */
	private BasicConnectBean bean;
	private Boolean userTag = false;
	private Boolean sinaTag = false;
	private Boolean qqTag = false;
	private Boolean rrTag = false;
	
	public BasicConnectBean getFeedBackBean(){
		return bean;
	}
	
	@Override
	public void startDocument() throws SAXException {
		bean = new BasicConnectBean();
	}
	
	@Override
	public void endDocument() throws SAXException {
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		// Attributes are checked only at index 0. For example, page is read only when it is the
		// first attribute of body.
		if(tagName.equals("body") && attributes.getLength() > 0){
			if(attributes.getQName(0).equals("page")){
				bean.setPage(attributes.getValue(0));
			}
		} else if(tagName.equals("user")){
			// This becomes the current user. The sex, emotion and age branches below write to it,
			// so those elements take effect only after a user element has started.
			bean.setUser(new UserInfo());
			userTag = true;
			if(attributes.getLength() > 0 && attributes.getQName(0).equals("isdefault")){
				bean.getUser().setIsDefault(attributes.getValue(0));
			}
		}else if(tagName.equals("sex") && attributes.getLength() > 0){
			if(attributes.getQName(0).equals("type")){
				bean.getUser().setSexType(attributes.getValue(0));
			}
		} else if(tagName.equals("emotion") && attributes.getLength() > 0){
			if(attributes.getQName(0).equals("type")){
				bean.getUser().setEmotionType(attributes.getValue(0));
			}
		} else if(tagName.equals("age") && attributes.getLength() > 0){
			if(attributes.getQName(0).equals("type")){
				bean.getUser().setAgeType(attributes.getValue(0));
			}
		} else if(tagName.equals("sinastr")){
			sinaTag = true;
		} else if(tagName.equals("qqstr")){
			qqTag = true;
		} else if(tagName.equals("rrstr")){
			rrTag = true;
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Each user is added when it closes, so the list follows document order. The same object
		// stays as bean.getUser() until the next user starts.
		if(localName.equals("user")){
			bean.getUsers().add(bean.getUser());
			userTag = false;
		}
		if(localName.equals("sinastr")){
			sinaTag = false;
		}
		if(localName.equals("qqstr")){
			qqTag = false;
		}
		if(localName.equals("rrstr")){
			rrTag = false;
		}
		// Clearing the tag stops text that follows a child's end tag inside its parent from being
		// written to the child's field.
		tagName = "";
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// data is all the text of the current element so far. If a parser delivers "ab" as "a" and
		// then "b", setErr_code gets "a" and then "ab", so the last call leaves the full value.
		String data = sb.append(ch, start, length).toString();
		// err_code and err_msg are read wherever they appear, not only inside user.
		if(tagName.equals("err_code")){
			bean.setErr_code(data);
		} else if(tagName.equals("err_msg")){
			bean.setErr_msg(data);
		}
		// Plain user fields are set only when no group flag is on. If flags overlap, sina takes
		// precedence over qq, and qq over rr.
		if(userTag){
			if(!sinaTag && !qqTag && !rrTag){
				if(tagName.equals("uid")){
					bean.getUser().setUid(data);
					Log.i("basicHandler", bean.getUser().uid);
				}else if(tagName.equals("lastlogin")){
					bean.getUser().setLastLogin(data);
				}else if(tagName.equals("sign")){
					bean.getUser().setSign(data);
				} else if(tagName.equals("icon")){
					bean.getUser().setIcon(data);
				} else if(tagName.equals("micon")){
					bean.getUser().setM_icon(data);
				} else if(tagName.equals("bicon")){
					bean.getUser().setB_icon(data);
				} else if(tagName.equals("uname")){
					bean.getUser().setName(data);
				} else if(tagName.equals("score")){
					bean.getUser().score = data;
				} else if(tagName.equals("email")){
					bean.getUser().setEmail(data);
				} else if(tagName.equals("tel")){
					bean.getUser().telephone = data;
				} else if(tagName.equals("qq")){
					bean.getUser().qq_no = data;
				}
			} else if(sinaTag){
				if(tagName.equals("uid")){
					bean.getUser().setWeiboUid(data);
					Log.i("basicHandler", bean.getUser().uid);
				} else if(tagName.equals("icon")){
					bean.getUser().setWeiboIcon(data);
				} else if(tagName.equals("str")){
					bean.getUser().setWeiboStr(data);
				} else if(tagName.equals("uname")){
					bean.getUser().setWeiboName(data);
				} else if(tagName.equals("expires")){
					bean.getUser().weiboExpires = data;
				}
			} else if(qqTag){
				if(tagName.equals("uid")){
					bean.getUser().setQqUid(data);
				} else if(tagName.equals("icon")){
					bean.getUser().setQqIcon(data);
				} else if(tagName.equals("str")){
					bean.getUser().setQqStr(data);
				} else if(tagName.equals("uname")){
					bean.getUser().setQqName(data);
				} else if(tagName.equals("expires")){
					bean.getUser().qqExpires = data;
				}
			} else if(rrTag){
				if(tagName.equals("uid")){
					bean.getUser().setRrUid(data);
				} else if(tagName.equals("icon")){
					bean.getUser().setRrIcon(data);
				} else if(tagName.equals("str")){
					bean.getUser().setRrStr(data);
				} else if(tagName.equals("uname")){
					bean.getUser().setRrName(data);
				}
			}
		}
	}

}
