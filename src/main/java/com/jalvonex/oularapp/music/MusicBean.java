/*
 * Serializable record of one song as returned by SAXMain.readsong, carrying the error code and
 * message it inherits from Result. Instances travel to the player inside a Bundle and are saved to
 * storage inside the album map; both uses need Serializable.
 */
package com.jalvonex.oularapp.music;

import com.jalvonex.common.javabean.Result;

import java.io.Serializable;

public class MusicBean extends Result implements Serializable{
	/**
	 * A fixed version keeps saved song lists readable by Java serialization while the fields stay
	 * compatible; changing it makes older saved copies unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * All sixteen fields are public Strings. appModuleId, appid, audiodesc, audioimagelink and
	 * audiopubdate have no accessors here and are read directly.
	 */
	public String appModuleId;
	public String appid;
	public String audioalbum;
	public String audioartist;
	public String audiocomcount;
	public String audiodesc;
	public String audiodown;
	public String audiofav;
	/**
	 * MusicActivity.playMusic prefixes this value with "m_" to form the fav_id it passes to the
	 * player.
	 */
	public String audioid;
	public String audioimagelink;
	public String audiolrc;
	public String audioname;
	public String audioplaycount;
	public String audioplaylink;
	public String audiopubdate;
	public String audioup;
	
	/**
	 * err_code and err_msg are declared in Result; these accessors only expose them.
	 */
	public int getErr_code() {
		return err_code;
	}
	public void setErr_code(int err_code) {
		this.err_code = err_code;
	}
	public String getErr_msg() {
		return err_msg;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
		
	public String getAudioid() {
		return audioid;
	}
	public void setAudioid(String audioid) {
		this.audioid = audioid;
	}
	public String getAudioname() {
		return audioname;
	}
	public void setAudioname(String audioname) {
		this.audioname = audioname;
	}
	public String getAudioartist() {
		return audioartist;
	}
	public void setAudioartist(String audioartist) {
		this.audioartist = audioartist;
	}
	public String getAudioalbum() {
		return audioalbum;
	}
	public void setAudioalbum(String audioalbum) {
		this.audioalbum = audioalbum;
	}
	public String getAudioplaylink() {
		return audioplaylink;
	}
	public void setAudioplaylink(String audioplaylink) {
		this.audioplaylink = audioplaylink;
	}
	public String getAudiolrc() {
		return audiolrc;
	}
	public void setAudiolrc(String audiolrc) {
		this.audiolrc = audiolrc;
	}
	public String getAudiofav() {
		return audiofav;
	}
	public void setAudiofav(String audiofav) {
		this.audiofav = audiofav;
	}
	public String getAudioup() {
		return audioup;
	}
	public void setAudioup(String audioup) {
		this.audioup = audioup;
	}
	public String getAudiodown() {
		return audiodown;
	}
	public void setAudiodown(String audiodown) {
		this.audiodown = audiodown;
	}
	public String getAudiocomcount() {
		return audiocomcount;
	}
	public void setAudiocomcount(String audiocomcount) {
		this.audiocomcount = audiocomcount;
	}
	public String getAudioplaycount() {
		return audioplaycount;
	}
	public void setAudioplaycount(String audioplaycount) {
		this.audioplaycount = audioplaycount;
	}
	@Override
	public String toString() {
		// Lists all sixteen fields of this class, but not the inherited error code and message.
		return "MusicBean [appModuleId=" + appModuleId + ", appid=" + appid
				+ ", audioalbum=" + audioalbum + ", audioartist="
				+ audioartist + ", audiocomcount=" + audiocomcount
				+ ", audiodesc=" + audiodesc + ", audiodown=" + audiodown
				+ ", audiofav=" + audiofav + ", audioid=" + audioid
				+ ", audioimagelink=" + audioimagelink + ", audiolrc="
				+ audiolrc + ", audioname=" + audioname + ", audioplaycount="
				+ audioplaycount + ", audioplaylink=" + audioplaylink
				+ ", audiopubdate=" + audiopubdate + ", audioup=" + audioup
				+ "]";
	}
	
	
}
