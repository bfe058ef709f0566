/*
 * Builds a list of MovieBean objects from <movie> elements. startElement sets isCDATA for each of
 * the movie's field tags, characters gathers their text into buf, and endElement trims the text,
 * stores it in the matching field and empties buf. mid, movieid, playcount, fav, up, down and
 * comcount are converted to int, and the others stay strings. Each closed <movie> is appended to
 * the list getmovies returns.
 */
package com.jalvonex.common.handler;

import com.jalvonex.oularapp.movie.MovieBean;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXMovie extends DefaultHandler {

	private boolean isCDATA;
	private MovieBean movie;
	private String tagName;
	/**
	 * Created once in the constructor, so parsing more documents with the same handler keeps
	 * adding to it.
	 */
	private ArrayList<MovieBean> list;
	private StringBuffer buf;

	/**
	 * Returns the live list rather than a copy.
	 */
	public ArrayList<MovieBean> getmovies() {
		return this.list;
	}

	public SAXMovie() {
		this.list = new ArrayList<MovieBean>();
		this.buf = new StringBuffer();
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		tagName = localName;
		if (tagName.equals("movie")) {
			// Field elements must sit inside <movie>, since their end tags write to the bean
			// created here.
			movie = new MovieBean();
			isCDATA = false;
		} else if (tagName.equals("appid")) {
			isCDATA = true;
		} else if (tagName.equals("appModuleId")) {
			isCDATA = true;
		} else if (tagName.equals("mid")) {
			isCDATA = true;
		} else if (tagName.equals("movieid")) {
			isCDATA = true;
		} else if (tagName.equals("name")) {
			isCDATA = true;
		} else if (tagName.equals("alternate")) {
			isCDATA = true;
		} else if (tagName.equals("image")) {
			isCDATA = true;
		} else if (tagName.equals("bimage")) {
			isCDATA = true;
		} else if (tagName.equals("summary")) {
			isCDATA = true;
		} else if (tagName.equals("director")) {
			isCDATA = true;
		} else if (tagName.equals("movietype")) {
			isCDATA = true;
		} else if (tagName.equals("writer")) {
			isCDATA = true;
		} else if (tagName.equals("language")) {
			isCDATA = true;
		} else if (tagName.equals("imdb")) {
			isCDATA = true;
		} else if (tagName.equals("website")) {
			isCDATA = true;
		} else if (tagName.equals("country")) {
			isCDATA = true;
		} else if (tagName.equals("pubdate")) {
			isCDATA = true;
		} else if (tagName.equals("cast")) {
			isCDATA = true;
		} else if (tagName.equals("rating")) {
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
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text outside a field tag, such as indentation between elements, is dropped because
		// isCDATA is false there.
		if (isCDATA) {
			buf.append(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		tagName = localName;
		if (tagName.equals("movie")) {
			isCDATA = false;
			// Clearing buf here gives the next <movie> an empty buffer.
			buf.setLength(0);
			list.add(movie);
		} else if (tagName.equals("appid")) {
			movie.appid = buf.toString().trim();
			// Each branch empties buf and clears isCDATA, so the next field starts from an empty
			// buffer and whitespace after this end tag is not collected.
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("appModuleId")) {
			movie.appModuleId = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("mid")) {
			// trim runs before parsing, so " 42 " gives 42; empty or non-numeric text makes
			// Integer.parseInt throw NumberFormatException, which propagates out of endElement.
			movie.mid = Integer.parseInt(buf.toString().trim());
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("movieid")) {
			movie.movieid = Integer.parseInt(buf.toString().trim());
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("name")) {
			movie.name = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("alternate")) {
			movie.alternate = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("image")) {
			movie.image = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("bimage")) {
			movie.bimage = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("summary")) {
			movie.summary = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("director")) {
			movie.director = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("movietype")) {
			movie.movietype = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("writer")) {
			movie.writer = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("language")) {
			movie.language = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("imdb")) {
			movie.imdb = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		} else if (tagName.equals("website")) {
			movie.website = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		}

		else if (tagName.equals("country")) {
			movie.country = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		}

		else if (tagName.equals("pubdate")) {
			// pubdate stays as the trimmed text that was sent; no date conversion is done.
			movie.pubdate = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		}

		else if (tagName.equals("cast")) {
			movie.cast = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		}

		else if (tagName.equals("rating")) {
			// rating and raters stay trimmed strings, so a value such as "8.5" is kept exactly as
			// written.
			movie.rating = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		}

		else if (tagName.equals("raters")) {
			movie.raters = buf.toString().trim();
			buf.setLength(0);
			isCDATA = false;
		}

		else if (tagName.equals("playcount")) {
			// The counters playcount, fav, up, down and comcount follow the same rule as mid: the
			// text is trimmed and then parsed, so each needs whole-number text.
			movie.playcount = Integer.parseInt(buf.toString().trim());
			buf.setLength(0);
			isCDATA = false;
		}

		else if (tagName.equals("fav")) {
			movie.fav = Integer.parseInt(buf.toString().trim());
			buf.setLength(0);
			isCDATA = false;
		}

		else if (tagName.equals("up")) {
			movie.up = Integer.parseInt(buf.toString().trim());
			buf.setLength(0);
			isCDATA = false;
		}

		else if (tagName.equals("down")) {
			movie.down = Integer.parseInt(buf.toString().trim());
			buf.setLength(0);
			isCDATA = false;
		}

		else if (tagName.equals("comcount")) {
			movie.comcount = Integer.parseInt(buf.toString().trim());
			buf.setLength(0);
			isCDATA = false;
		}

	}
}
