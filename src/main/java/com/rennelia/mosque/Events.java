/*
 * A plain data holder for one event as Parser.parseEventData builds it: twelve strings, set once by
 * the constructor in Parser's order and read through the getters.
 */
package com.rennelia.mosque;

public class Events {
	private String id;
	private String title;
	private String url;
	private String image;
	private String audio;
	private String video;
	private String date;
	private String pdfUrl;
	private String email;
	private String description;
	private String location;
	private String language;

	public Events(String id, String title, String url, String image, String audio, String video,
			String date, String pdfUrl, String email, String description, String location, String language) {
		this.id = id;
		this.title = title;
		this.url = url;
		this.image = image;
		this.audio = audio;
		this.video = video;
		this.date = date;
		this.pdfUrl = pdfUrl;
		this.email = email;
		this.description = description;
		this.location = location;
		this.language = language;
	}

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getImage() {
		return image;
	}
	public String getDate() {
		return date;
	}
	public String getDescription() {
		return description;
	}
}
