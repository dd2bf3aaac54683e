/*
 * A plain data holder for one media entry: id, link, tag, video title, language and date, all
 * strings. Each field is set once by the constructor and then read or replaced through its getter
 * and setter.
 */
package com.rennelia.mosque;

public class Media {
	private String id;
    private String Link;
    private String Tag;
    private String VideoTitle; 
    private String language;
    private String date;
   
	/**
	 * The parameters take date before language, unlike the order of the fields, so callers must
	 * pass the date fifth and the language sixth.
	 */
	public Media(String id, String Link, String Tag, String VideoTitle, String date, String language) {
		this.id = id;
		this.Link = Link;
		this.Tag = Tag;
		this.VideoTitle = VideoTitle;
		this.language=language;
		this.date = date;
	}
	
	public String getId() {
		return id;
	}
	public String getLink() {
		return Link;
	}
	public String getTag() {
		return Tag;
	}
	public String getVideoTitle() {
		return VideoTitle;
	}
	public String getLanguage() {
		return language;
	}
	public String getDate() {
		return date;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setLink(String link) {
		Link = link;
	}
	public void setTag(String tag) {
		Tag = tag;
	}
	public void setVideoTitle(String videoTitle) {
		VideoTitle = videoTitle;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	public void setDate(String date) {
		this.date = date;
	}

}
