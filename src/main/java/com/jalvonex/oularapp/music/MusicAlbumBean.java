/*
 * Holds one album both as public fields and as getter and setter pairs over the same fields, so
 * writing either way changes the same value. albumid defaults to 0 and the strings to null.
 */
package com.jalvonex.oularapp.music;

import java.io.Serializable;

/**
 * One music album: its server id, name and cover image URL. Album lists are cached with
 * API.saveObject, so it stays Serializable.
 */
public class MusicAlbumBean implements Serializable {

	/**
	 * Kept fixed so that cached album lists still read back after fields are added.
	 */
	private static final long serialVersionUID = 1L;
	public int albumid;
	public String albumname;
	public String albumcover;

	public int getAlbumid() {
		return albumid;
	}

	public void setAlbumid(int albumid) {
		this.albumid = albumid;
	}

	public String getAlbumname() {
		return albumname;
	}

	public void setAlbumname(String albumname) {
		this.albumname = albumname;
	}

	public String getAlbumcover() {
		return albumcover;
	}

	public void setAlbumcover(String albumcover) {
		this.albumcover = albumcover;
	}

	@Override
	public String toString() {
		return "MusicAlbumBean [albumid=" + albumid + ", albumname=" + albumname
				+ ", albumcover=" + albumcover + "]";
	}
}
