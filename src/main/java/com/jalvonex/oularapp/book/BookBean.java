/*
 * Plain data holder for one book, with public fields that the list adapter and the detail screen
 * read directly.
 */
package com.jalvonex.oularapp.book;

import java.io.Serializable;

/**
 * Serializable so that BookActivity can pass an instance through a Bundle with putSerializable;
 * the fixed serialVersionUID keeps the stream id stable.
 */
public class BookBean  implements Serializable      {
	
	private static final long serialVersionUID = 1L;
	public String appModuleId;
	public int bid;
	public int bookid;
	public String name;
	public String alternate;
	public String image;
	public String bimage;
	public String author;
	public String translator;
	public String publisher;
	public String pubdate;
	/**
	 * Kept as text. Readers halve Float.parseFloat of it for a five-star bar and treat null or
	 * empty as zero.
	 */
	public String rating;
	public int raters;
	public int playcount;
	public String price;
	public int up;
	public int down;
	public int comcount;
	public int fav;
	public String summary;
	public String isbn10;
	public String isbn13;
	public String appid;
	
	
	
	@Override
	public String toString() {
		return "Book [bid=" + bid + ", bookid=" + bookid + ", name=" + name
				+ ", image=" + image + ", author=" + author + ", price="
				+ price + ", publisher=" + publisher + ", pubdate=" + pubdate
				+ ", rating=" + rating + ", raters=" + raters + ", playcount="
				+ playcount + ", fav=" + fav + ", up=" + up + ", down=" + down
				+ ", comcount=" + comcount + ", summary=" + summary + "]";
	}


	
	
	
}
