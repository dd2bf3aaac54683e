/*
 * One item of the event feed (RSS): a title and a description. Parser.readItem adds each item it
 * reads to the shared eventFeedList, which EventFeedAdapter lists.
 */
package com.rennelia.mosque;

import java.util.ArrayList;

public class EventFeeds {
	public static ArrayList<EventFeeds> eventFeedList = new ArrayList<EventFeeds>();
	private String title;
	private String description;

	public EventFeeds(String title, String description) {
		this.title = title;
		this.description = description;
	}

	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
}
