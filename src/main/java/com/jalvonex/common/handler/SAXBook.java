/*
 * Builds one BookBean per <book> element and collects them for getbooks, which returns the live
 * list. Each recognised field tag sets isCDATA at its start, so characters buffers text only
 * inside such a field. On the matching end tag the buffer is trimmed, stored (parsed as an int for
 * the id and count fields) and emptied. Text between elements is dropped because isCDATA is false
 * there. Field tags must appear inside a book, since book is null before the first one.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.book.BookBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXBook extends DefaultHandler {
	private ArrayList<BookBean> list = new ArrayList<BookBean>();

	private StringBuffer buf = new StringBuffer();
	private String tagName;
	private BookBean book;
	private boolean isCDATA;

	public ArrayList<BookBean> getbooks() {
		return list;
	}
	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		// Starting a book drops the flag so nothing before its first field is buffered.
		if (tagName.equals("book")) {
			book = new BookBean();
			isCDATA = false;
		} else if (tagName.equals("appid")) {
			// The buffer is not cleared here; it relies on the previous field's end tag having
			// emptied it.
			isCDATA = true;
		} else if (tagName.equals("appModuleId")) {
			isCDATA = true;
		} else if (tagName.equals("bid")) {
			isCDATA = true;
		} else if (tagName.equals("bookid")) {
			isCDATA = true;
		} else if (tagName.equals("name")) {
			isCDATA = true;
		} else if (tagName.equals("alternate")) {
			isCDATA = true;
		} else if (tagName.equals("image")) {
			isCDATA = true;
		} else if (tagName.equals("bimage")) {
			isCDATA = true;
		} else if (tagName.equals("isbn10")) {
			isCDATA = true;
		} else if (tagName.equals("isbn13")) {
			isCDATA = true;
		} else if (tagName.equals("translator")) {
			isCDATA = true;
		} else if (tagName.equals("author")) {
			isCDATA = true;
		}  else if (tagName.equals("price")) {
			isCDATA = true;
		} else if (tagName.equals("publisher")) {
			isCDATA = true;
		} else if (tagName.equals("pubdate")) {
			isCDATA = true;
		}  else if (tagName.equals("rating")) {
			isCDATA = true;
		} else if (tagName.equals("raters")) {
			isCDATA = true;
		} else if (tagName.equals("playcount")) {
			isCDATA = true;
		} else if (tagName.equals("fav")) {
			isCDATA = true;
		} else if (tagName.equals("up")) {
			isCDATA = true;
		} else if (tagName.equals("down")) {
			isCDATA = true;
		} else if (tagName.equals("comcount")) {
			isCDATA = true;
		} else if (tagName.equals("summary")) {
			isCDATA= true;
		} 
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if(this.isCDATA){
			buf.append(ch,start,length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tagName = localName;
		// A closing book does not clear buf, because nothing has been buffered since the last
		// field emptied it.
		if (tagName.equals("book")) {
			this.isCDATA=false;
			list.add(book);
		} else if (tagName.equals("appid")) {
			book.appid = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		} else if (tagName.equals("appModuleId")) {
			book.appModuleId = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		} else if (tagName.equals("bid")) {
			// bid, bookid, raters, playcount, fav, up, down and comcount are parsed with
			// Integer.parseInt after trim: " 12 " gives 12, while empty or non-numeric text throws
			// NumberFormatException and ends the parse.
			book.bid = Integer.parseInt(buf.toString().trim());
			this.isCDATA = false;
			buf.setLength(0);
		} else if (tagName.equals("bookid")) {
			book.bookid = Integer.parseInt(buf.toString().trim());
			this.isCDATA= false;
			buf.setLength(0);
		} else if(tagName.equals("name")){
			book.name = buf.toString().trim();
			this.isCDATA= false;
			buf.setLength(0);
		} else if(tagName.equals("alternate")){
			book.alternate= buf.toString().trim();
			this.isCDATA= false;
			buf.setLength(0);
		} else if(tagName.equals("image")){
			book.image = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("bimage")){
			book.bimage=buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("isbn10")){
			book.isbn10= buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("isbn13")){
			book.isbn13 = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("translator")){
			book.translator = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("author")){
			book.author = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		}else if(tagName.equals("price")){
			// price, pubdate and rating stay strings, so their text is kept as sent apart from the
			// trim.
			book.price = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("publisher")){
			book.publisher = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("pubdate")){
			book.pubdate = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		}else if(tagName.equals("rating")){
			book.rating = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("raters")){
			book.raters=Integer.parseInt(buf.toString().trim());
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("playcount")){
			book.playcount = Integer.parseInt(buf.toString().trim());
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("fav")){
			book.fav = Integer.parseInt(buf.toString().trim());
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("up")){
			book.up=Integer.parseInt(buf.toString().trim());
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("down")){
			book.down=Integer.parseInt(buf.toString().trim());
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("comcount")){
			book.comcount = Integer.parseInt(buf.toString().trim());
			this.isCDATA = false;
			buf.setLength(0);
		} else if(tagName.equals("summary")){
			// summary is trimmed like every other field, so leading and trailing whitespace or
			// line breaks in long text are removed.
			book.summary = buf.toString().trim();
			this.isCDATA = false;
			buf.setLength(0);
		}
		tagName = "";
	}
}
