/*
 * Holds one movie for the list and detail screens. It is Serializable so the whole bean can travel
 * to MovieDesc as the "bean" intent extra.
 */
package com.jalvonex.oularapp.movie;

import java.io.Serializable;

public class MovieBean implements Serializable {
	
	/**
	 * 电影
	 */
	
	private static final long serialVersionUID = 1L;

	public String appModuleId;
	public String appid;
	public String bimage;
	/**
	 * mid builds the favourite key, such as "mo_12", while movieid goes into the comment list
	 * request.
	 */
	public int mid;
	public int movieid;
	public String name;
	public String image;
	public String summary;
	public String director;
	public String movietype;
	public String writer;
	public String language;
	public String website;
	public String country;
	public String pubdate;
	public String cast;
	/**
	 * Kept as text; both screens parse it as a float and halve it for the star bar.
	 */
	public String rating;
	public String raters;
	public int playcount;
	public int fav;
	public int up;
	public int down;
	public int comcount;
	public String alternate;
	public String imdb;

	@Override
	public String toString() {
		return "Movie [mid=" + mid + ", movieid=" + movieid + ", name=" + name
				+ ", image=" + image + ", summary=" + summary + ", director="
				+ director + ", movietype=" + movietype + ", writer=" + writer
				+ ", language=" + language + ", website=" + website
				+ ", country=" + country + ", pubdate=" + pubdate + ", cast="
				+ cast + ", rating=" + rating + ", raters=" + raters
				+ ", playcount=" + playcount + ", fav=" + fav + ", up=" + up
				+ ", down=" + down + ", comcount=" + comcount + "]";
	}

}
