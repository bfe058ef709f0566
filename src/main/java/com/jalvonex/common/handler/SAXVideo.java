/*
 * Builds a list of VideoBean from a SAX stream, one per track element. Title, artist, play link,
 * image link and description set isCDATA, so characters only buffers them and endElement stores
 * the buffer. Other known tags have the text collected so far written straight into the bean. A
 * track end tag appends the bean and resets the buffer and flag, so field tags must come after a
 * track start.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.video.VideoBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The video module SAX Parsing, parsing to video object
 */
public class SAXVideo extends DefaultHandler {
	private VideoBean video ;
	private ArrayList<VideoBean> videos = new ArrayList<VideoBean>();
	private String tagName;
	private boolean isCDATA = false;
	private StringBuffer sb = new StringBuffer();

	
	/**
	 * Never cleared, so reusing the handler appends a second parse's tracks to the first's.
	 */
	public ArrayList<VideoBean> getvideos() {
		return videos;
	}
	
	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		tagName = localName;
		sb.setLength(0);
		if (tagName.equals("track")) {
			video = new VideoBean();
			isCDATA = false;
		}else if (tagName.equals("videotitle")) {
			isCDATA = true;
		}else if (tagName.equals("videoartist")) {
			isCDATA = true;
		}else if (tagName.equals("videoplaylink")) {
			isCDATA = true;
		}else if (tagName.equals("videoimagelink")) {
			isCDATA = true;
		}else if (tagName.equals("videodesc")) {
			isCDATA = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		if (isCDATA) {
			sb.append(ch, start, length);
		}else {
			// The buffer is cleared at each start tag, so a value split over two calls is written
			// twice, the second time whole.
			String data = sb.append(ch, start, length).toString();
			if (tagName.equals("appid")) {
				video.appid = data;
			}else if (tagName.equals("appModuleId")) {
				video.appModuleId = data;
			}else if (tagName.equals("categoryid")) {
				video.categoryId = data;
			}else if (tagName.equals("videoid")) {
				video.videoid = data;
			}else if (tagName.equals("videopubdate")) {
				video.videopubdate = data;
			}else if (tagName.equals("videolinktype")) {
				// videolinktype must be a bare integer; parseInt throws NumberFormatException on
				// whitespace or other characters.
				video.videolinktype = Integer.parseInt(data);
			}else if (tagName.equals("videofav")) {
				video.videofav = data;
			}else if (tagName.equals("videocomcount")) {
				video.videocomcount = data;
			}else if (tagName.equals("videoplaycount")) {
				video.videoplaycount = data;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if (localName.equals("videotitle")) {
			video.videotitle = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}else if (localName.equals("videoartist")) {
			video.videoartist = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}else if (localName.equals("videoplaylink")) {
			video.videoplaylink = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}else if (localName.equals("videoimagelink")) {
			video.videoimagelink = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}else if (localName.equals("videodesc")) {
			video.videodesc = sb.toString();
			isCDATA = false;
			sb.setLength(0);
		}else if (localName.equals("track")) {
			videos.add(video);
			sb.setLength(0);
			isCDATA = false;
		}
		// Reset so whitespace after an end tag goes to no field.
		tagName = "";
	}

}
