/*
 * Parses an update description into one Update. App-level tags (appversion, softversion,
 * versioncode, downlink, resourcecode, resourcelink) fill appInfo, and each module element becomes
 * an UpdateModule added to updateModList at its end tag. Every start tag clears the buffer, and
 * characters writes the text collected so far into the field named by the current tag.
 */
package com.jalvonex.common.handler;

import com.jalvonex.common.javabean.Update;
import com.jalvonex.common.javabean.UpdateAppInfo;
import com.jalvonex.common.javabean.UpdateModule;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The analysis XMl for update
 */
public class SAXUpdate extends DefaultHandler{
	private Update update;
	private UpdateModule updateModule;
	private String tagName;
	private StringBuffer sb = new StringBuffer();
	/**
	 * Null until a parse has started; each parse replaces it.
	 */
	public Update getData() {
		return update;
	}
	
	@Override
	public void startDocument() throws SAXException {
		// appInfo and the module list are created here, so characters can write into them before
		// any module element appears.
		update = new Update();
		update.appInfo = new UpdateAppInfo();
		update.updateModList = new ArrayList<UpdateModule>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		if (tagName.equals("module")) {
			// A fresh module for each module element; the list holds references, so reusing one
			// object would change earlier entries.
			updateModule = new UpdateModule();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Each value is the text collected since its start tag, however many characters() calls
		// bring it. Module tags must sit inside <module>, or updateModule is null or still points
		// at the previous module, whose fields get overwritten.
		if (tagName.equals("appModuleId")) {
			updateModule.AppModuleId = sb.append(ch, start, length).toString();
		}else if (tagName.equals("modulename")) {
			updateModule.moduleName = sb.append(ch, start, length).toString();
		}else if (tagName.equals("version")) {
			updateModule.version = sb.append(ch, start, length).toString();
		}else if (tagName.equals("appversion")) {
			update.appInfo.appVersion = sb.append(ch, start, length).toString();
		}else if (tagName.equals("softversion")) {
			update.appInfo.softVersion= sb.append(ch, start, length).toString();
		}else if (tagName.equals("versioncode")) {
			update.appInfo.versionCode= sb.append(ch, start, length).toString();
		}else if (tagName.equals("downlink")) {
			update.appInfo.downLink= sb.append(ch, start, length).toString();
		}else if (tagName.equals("resourcecode")) {
			update.appInfo.resourceCode = sb.append(ch, start, length).toString();
		}else if (tagName.equals("resourcelink")) {
			update.appInfo.resourceLink= sb.append(ch, start, length).toString();
		}
		
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("module")) {
			update.updateModList.add(updateModule);
		}
		// Cleared so text between elements, such as line breaks, is not written into the last
		// field.
		tagName = "";
	}
}
