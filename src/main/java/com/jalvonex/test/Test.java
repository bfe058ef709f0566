/*
 * Runs a category-list URL through the SAX reader on an Android test harness; only testSAXInfor
 * does any work, and it passes just when readCateList throws nothing.
 */
package com.jalvonex.test;

import android.test.AndroidTestCase;

import com.jalvonex.common.sax.SAXMain;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Test extends AndroidTestCase {
	private static final String Tag = "JalvonexTest";
	private String testUrl = "http://newsapp.example/" +
			"index.php?c=normalapi&a=newsCategoryList" +
			"&ua=91&deviceid=YOUR_DEVICE_ID" +
			"&appuid=%28null%29&version=1.14&appid=YOUR_APP_ID" +
			"&appModuleId=10011&categoryid=0";
	
	public void testShowTest() throws Throwable{
		
		
	}
	
	public void testSAXInfor() throws Throwable{
		// The query string is sent exactly as built in testUrl, so changing a parameter there
		// changes what this test fetches.
		SAXMain.readCateList(testUrl);
		
	}
	
	public void testSAXAlbum() throws ParserConfigurationException, SAXException, IOException{
	}
}
