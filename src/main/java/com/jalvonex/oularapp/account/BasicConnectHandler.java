package com.jalvonex.oularapp.account;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one BasicConnectBean per parsed document. Read the result with
 * getFeedBackBean after parsing ends.
 */
public class BasicConnectHandler extends DefaultHandler{
	
	private String tagName = "";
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
		// A new bean per document, so reusing the handler carries nothing over from an earlier
		// parse.
		bean = new BasicConnectBean();
	}
	
	@Override
	public void endDocument() throws SAXException {
		
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Relies on localName, which a parser without namespace processing may leave empty. In
		// that case no tag here would ever match.
		tagName = localName;
		if(tagName.equals("body") && attributes.getLength() > 0){
			// Only the first attribute is inspected. The same holds for isdefault, sex, emotion
			// and age, so the wanted attribute must come first.
			if(attributes.getQName(0).equals("page")){
				bean.setPage(attributes.getValue(0));
			}
		} else if(tagName.equals("user")){
			// Each user element starts a new current user. Its nested sex, emotion and age
			// attributes update that user.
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
		if(localName.equals("user")){
			// The user enters the list only when its closing tag is seen.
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
		// Clearing tagName stops characters() from assigning text that falls between elements,
		// such as whitespace after a closing tag.
		tagName = "";
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// err_code and err_msg are taken wherever they appear, inside or outside a user.
		if(tagName.equals("err_code")){
			bean.setErr_code(new String(ch, start, length));
		} else if(tagName.equals("err_msg")){
			bean.setErr_msg(new String(ch, start, length));
		}
		if(userTag){
			// Inside sinastr, qqstr or rrstr, the same tag names such as uid, icon and uname fill
			// that provider's fields instead of the account's own.
			if(!sinaTag && !qqTag && !rrTag){
				if(tagName.equals("uid")){
					bean.getUser().setUid(new String(ch, start, length));
					Log.i("basicHandler", bean.getUser().uid);
				}else if(tagName.equals("lastlogin")){
					bean.getUser().setLastLogin(new String(ch,start, length));
				}else if(tagName.equals("sign")){
					bean.getUser().setSign(new String(ch, start, length));
				} else if(tagName.equals("icon")){
					bean.getUser().setIcon(new String(ch, start, length));
				} else if(tagName.equals("micon")){
					bean.getUser().setM_icon(new String(ch, start, length));
				} else if(tagName.equals("bicon")){
					bean.getUser().setB_icon(new String(ch, start, length));
				} else if(tagName.equals("uname")){
					bean.getUser().setName(new String(ch, start, length));
				} else if(tagName.equals("score")){
					bean.getUser().score = new String(ch, start, length);
				} else if(tagName.equals("email")){
					bean.getUser().setEmail(new String(ch, start, length));
				} else if(tagName.equals("tel")){
					bean.getUser().telephone = new String(ch, start, length);
				} else if(tagName.equals("qq")){
					bean.getUser().qq_no = new String(ch, start, length);
				}
			} else if(sinaTag){
				if(tagName.equals("uid")){
					bean.getUser().setWeiboUid(new String(ch, start, length));
					Log.i("basicHandler", bean.getUser().uid);
				} else if(tagName.equals("icon")){
					bean.getUser().setWeiboIcon(new String(ch, start, length));
				} else if(tagName.equals("str")){
					bean.getUser().setWeiboStr(new String(ch, start, length));
				} else if(tagName.equals("uname")){
					bean.getUser().setWeiboName(new String(ch, start, length));
				} else if(tagName.equals("expires")){
					bean.getUser().weiboExpires = new String(ch, start, length);
				}
			} else if(qqTag){
				if(tagName.equals("uid")){
					bean.getUser().setQqUid(new String(ch, start, length));
				} else if(tagName.equals("icon")){
					bean.getUser().setQqIcon(new String(ch, start, length));
				} else if(tagName.equals("str")){
					bean.getUser().setQqStr(new String(ch, start, length));
				} else if(tagName.equals("uname")){
					bean.getUser().setQqName(new String(ch, start, length));
				} else if(tagName.equals("expires")){
					bean.getUser().qqExpires = new String(ch, start, length);
				}
			} else if(rrTag){
				if(tagName.equals("uid")){
					bean.getUser().setRrUid(new String(ch, start, length));
				} else if(tagName.equals("icon")){
					bean.getUser().setRrIcon(new String(ch, start, length));
				} else if(tagName.equals("str")){
					bean.getUser().setRrStr(new String(ch, start, length));
				} else if(tagName.equals("uname")){
					bean.getUser().setRrName(new String(ch, start, length));
				}
			}
		}
	}

}
