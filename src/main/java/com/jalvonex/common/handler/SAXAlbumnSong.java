/*
 * Builds one MusicBean per <track> from its child elements and collects them for getParseData. The
 * buffer is emptied at every start tag. Fields flagged isCDATA are buffered and stored when their
 * element ends, while the remaining fields, such as appid and audioid, are reassigned from the
 * growing buffer on each text chunk. Field tags must sit inside a track, since songAlbum is null
 * before the first one.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.music.MusicBean;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXAlbumnSong extends DefaultHandler {
	/**
	 * 存放解析后的数据
	 */
	private ArrayList<MusicBean> songAlbums = new ArrayList<MusicBean>();
	private StringBuffer buf = new StringBuffer();
	private String tagName;
	String data;
	private MusicBean songAlbum;
	private boolean isCDATA;

	/**
	 * 获得解析后的数据
	 */
	public ArrayList<MusicBean> getParseData() {
		return songAlbums;
	}

	@Override
	public void startDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		buf.setLength(0);
		// isCDATA is reset so that text at track level takes the unbuffered path.
		if (tagName.equals("track")) {
			songAlbum = new MusicBean();
			isCDATA = false;
		} else if (tagName.equals("audioname")) {
			isCDATA = true;
		} else if (tagName.equals("albumartist")) {
			isCDATA = true;
		} else if (tagName.equals("audioalbum")) {
			isCDATA = true;
		} else if (tagName.equals("audiolrc")) {
			isCDATA = true;
		} else if (tagName.equals("audioplaylink")) {
			isCDATA = true;
		} else if (tagName.equals("audioimagelink")) {
			isCDATA = true;
		} else if (tagName.equals("audiodesc")) {
			isCDATA = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (isCDATA) {
			buf.append(ch, start, length);
		} else {
			// The other fields take the text collected since their start tag, so a later chunk
			// adds to an earlier one.
			data = buf.append(ch, start, length).toString();
			// Text outside these tags, such as whitespace between elements, is still appended but
			// is assigned nowhere.
			if (tagName.equals("appid")) {
				songAlbum.appid = data;
			} else if (tagName.equals("appModuleId")) {
				songAlbum.appModuleId = data;
			} else if (tagName.equals("audioid")) {
				songAlbum.audioid = data;
			} else if (tagName.equals("audiofav")) {
				songAlbum.audiofav = data;
			} else if (tagName.equals("audioup")) {
				songAlbum.audioup = data;
			} else if (tagName.equals("audiodown")) {
				songAlbum.audiodown = data;
			} else if (tagName.equals("audiocomcount")) {
				songAlbum.audiocomcount = data;
			} else if (tagName.equals("audioplaycount")) {
				songAlbum.audioplaycount = data;
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("track")) {
			songAlbums.add(songAlbum);
			// Each buffered field ends by dropping the flag and emptying the buffer, so the next
			// element starts clean.
			this.isCDATA = false;
			buf.setLength(0);
		} else if (localName.equals("audioname")) {
			songAlbum.setAudioname(buf.toString());
			this.isCDATA = false;
			buf.setLength(0);
		} else if (localName.equals("albumartist")) {
			songAlbum.setAudioartist(buf.toString());
			this.isCDATA = false;
			buf.setLength(0);
		} else if (localName.equals("audioalbum")) {
			songAlbum.setAudioalbum(buf.toString());
			this.isCDATA = false;
			buf.setLength(0);
		} else if (localName.equals("audiolrc")) {
			songAlbum.setAudiolrc(buf.toString());
			this.isCDATA = false;
			buf.setLength(0);
		} else if (localName.equals("audioplaylink")) {
			// The one-argument URLDecoder.decode uses the platform default charset and turns '+'
			// into a space, so "a%20b+c" becomes "a b c".
			songAlbum.audioplaylink = URLDecoder.decode(buf.toString());
			this.isCDATA = false;
			buf.setLength(0);
		} else if (localName.equals("audioimagelink")) {
			songAlbum.audioimagelink = buf.toString();
			this.isCDATA = false;
			buf.setLength(0);
		} else if (localName.equals("audiodesc")) {
			songAlbum.audiodesc = buf.toString();
			this.isCDATA = false;
			buf.setLength(0);
		}
		// Clearing tagName stops whitespace after a closing tag from being appended and
		// re-assigned to the field that just ended, such as audioid.
		tagName = "";
	}

}
