/*
 * Plain holder with no checks; every field stays 0 or null until its setter is called.
 */
package com.quavorio.service.mediaservice;

/**
 * Metadata of the track now playing, as reported by the nowPlaying signal.
 */
public class Metadata {

	/**
	 * The stream id that this metadata belongs to, 0 until set; a consumer can compare it with a
	 * client's own msid.
	 */
	private int msid;

	private String type;

	private String composer;

	/**
	 * Kept separately from title, so a track without tags can still be shown by its file.
	 */
	private String fileName;

	private String genre;

	private String album;

	private String artist;

	private String title;

	public int getMsid() {
		return msid;
	}

	public void setMsid(int msid) {
		this.msid = msid;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getComposer() {
		return composer;
	}

	public void setComposer(String composer) {
		this.composer = composer;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getArtist() {
		return artist;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
