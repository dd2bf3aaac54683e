/*
 * Parsed server data is kept in static lists that every caller shares, and is filled from two
 * formats: an RSS feed read with an XmlPullParser into EventFeeds.eventFeedList, and JSON arrays
 * of events, images and media read with org.json. init must run first, because getBitmap,
 * getEventById and parseEventData use the lists it creates without null checks. Each parse method
 * catches and prints its own errors, so a failure keeps whatever was added before it and the
 * caller is not told.
 */
package com.rennelia.mosque.network;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.Xml;

import com.rennelia.mosque.EventFeeds;
import com.rennelia.mosque.Events;
import com.rennelia.mosque.Image;
import com.rennelia.mosque.Media;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Parser {
	/**
	 * parseEventData replaces this with a fresh list on each call, so a reference taken earlier
	 * keeps the old entries.
	 */
	public static ArrayList<Events> eventList;
	public static ArrayList<Bitmap> ImageList;
	public static ArrayList<Image> imageItems;
	public static ArrayList<Media> MediaItems;
	/**
	 * After parseEventData this holds only the first parsed event, or nothing when the array was
	 * empty.
	 */
	public static ArrayList<Events> nextEventList;
	
	/**
	 * Throws IndexOutOfBoundsException when position is outside 0 to size minus one.
	 */
	public static Bitmap getBitmap(int position){
		return ImageList.get(position);
	}
	
	public static Events getEventById(int position){
		return eventList.get(position);
	}
	
	public static void init(){
		ImageList = new ArrayList<Bitmap>();
		imageItems = new ArrayList<Image>();
		MediaItems = new ArrayList<Media>();
		eventList = new ArrayList<Events>();
		nextEventList = new ArrayList<Events>();
	}

    /**
     * With a null namespace, require accepts the tag in any namespace, which matches the namespace
     * processing turned off below.
     */
    private static final String ns = null;

    // We don't use namespaces

    public static void parseEventFeedData(DataInputStream dis) {
         
        XmlPullParser parser =  Xml.newPullParser();
        			
		try {
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
			// A null encoding lets the parser work out the encoding from the stream itself.
			parser.setInput(dis, null);
			// Moves to the root start tag, which readFeed requires to be rss.
			parser.nextTag();
			// The feed list is emptied before reading, so after a parse error it holds only the
			// items read before that error.
			EventFeeds.eventFeedList.clear();
			readFeed(parser);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    
    private static void readFeed(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "rss");
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name2 = parser.getName();
            // Starts by looking for the channel tag
            if (name2.equals("channel")) {
            	parser.require(XmlPullParser.START_TAG, ns, "channel");
            	while (parser.next() != XmlPullParser.END_TAG) {
            		if (parser.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
            		if(parser.getName().equals("item")){
            			readItem(parser);
          
            		}
            		else
            			skip(parser);
            		}
            }
        }  
    }
    


	// Parses the contents of an item. If it encounters a title or description tag, reads
    // its text. Otherwise, skips the tag.
    
    private static void readItem(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, ns, "item");
        String title = null;
        String description = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            if (name.equals("title")) {
                title = readText(parser);
            } else if (name.equals("description")) {
                description = readText(parser);
            } else {
                skip(parser);
            }
            // An entry is added as soon as both a title and a description have been read, in
            // either order, and then both are reset. An item with two such pairs therefore gives
            // two EventFeeds, and an item missing either one gives none.
            if(title!=null&&description!=null){
            	Log.e("feeds",title+"==="+description);
            	EventFeeds.eventFeedList.add(new EventFeeds(title,description));
            	title=null;
            	description=null;
            }
        }  
    }

  
    // Skips tags the parser isn't interested in. Uses depth to handle nested tags. i.e.,
    // if the next tag after a START_TAG isn't a matching END_TAG, it keeps going until it
    // finds the matching END_TAG (as indicated by the value of "depth" being 0).
     
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        // Example: for <a><b></b></a> starting on a, the start of b raises depth to 2, the end of
        // b lowers it to 1, and the end of a brings it to 0, which stops the loop just after a.
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
     }

    // For the tags title and description, extracts their text values.

    private static String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        // For an empty element such as <title/>, next returns END_TAG, so the result stays empty
        // and the parser sits on that end tag for the caller's next call to step past. The empty
        // string still counts as read in readItem.
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }
    
    
	
	/* Event Data */
	
	public static void parseEventData(String dataString) {
		try {

			String Pdfurl = "";
			String email = "";
			String URL;
			JSONObject jsonData = new JSONObject();

			// getString throws when a key is missing, which ends the loop but keeps the events
			// already added.
			JSONArray dataArray = new JSONArray(dataString);
			eventList = new ArrayList<Events>();
			eventList.clear();
			// nextEventList must already exist from init; otherwise the NullPointerException is
			// caught below and eventList stays empty.
			nextEventList.clear();
			for (int i = 0; i < dataArray.length(); i++) {
				jsonData = dataArray.getJSONObject(i);
				String EventTitle = jsonData.getString("EventTitle");
				String EVENTID = jsonData.getString("EVENTID");
				URL = jsonData.getString("URL");
				String Image = jsonData.getString("Image");
				String Audio = jsonData.getString("Audio");
				String Video = jsonData.getString("Video");
				String Date = jsonData.getString("Date");
				String Description = jsonData.getString("Description");
				String Location = jsonData.getString("Location");
				String lang = jsonData.getString("language");

				// Pdfurl and email are never read from the JSON, so every event gets empty strings
				// for them.
				eventList.add(new Events(EVENTID, EventTitle, URL, Image, Audio, Video, Date, Pdfurl, email, Description, Location, lang));

			}
			if(eventList.size()>0){
			nextEventList.add(eventList.get(0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Although this is an instance method, it writes the static imageItems that every Parser and
	 * every static reader share.
	 */
	public void parseImageData(String dataString) {
		try {

			JSONObject jsonData = new JSONObject();
			JSONArray dataArray = new JSONArray(dataString);
			imageItems = new ArrayList<Image>();
			imageItems.clear();
			for (int i = 0; i < dataArray.length(); i++) {
				jsonData = dataArray.getJSONObject(i);
				String Image_Title = jsonData.getString("Image_Title");
				String ID = jsonData.getString("IMG_ID");
				String Image_URL = jsonData.getString("Image_URL");

				imageItems.add(new Image(ID, Image_URL, Image_Title));

			}
			Log.e("No f media", "" + imageItems.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like parseImageData, this writes the shared static list; a missing key stops the loop with
	 * the earlier items kept.
	 */
	public void parseMediaData(String dataString) {
		try {

			JSONObject jsonData = new JSONObject();
			JSONArray dataArray = new JSONArray(dataString);
			MediaItems = new ArrayList<Media>();
			MediaItems.clear();
			for (int i = 0; i < dataArray.length(); i++) {
				jsonData = dataArray.getJSONObject(i);
				String ID = jsonData.getString("ID");
				String Link = jsonData.getString("Link");
				String Tag = jsonData.getString("Tag");
				String VideoTitle = jsonData.getString("VideoTitle");
				String Date = jsonData.getString("Date");
				String language = jsonData.getString("language");
				MediaItems.add(new Media(ID, Link, Tag, VideoTitle,Date, language));

			}
			Log.e("No f media", "" + MediaItems.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	


	public ArrayList<Events> getEventList() {
		return eventList;
	}

	public ArrayList<Bitmap> getImageList() {
		return ImageList;
	}

	public Media getMediaById(int position) {
		return MediaItems.get(position);
	}

	public ArrayList<Media> getMediaItems() {
		return MediaItems;
	}

	public ArrayList<Image> getImageItems() {
		return imageItems;
	}

	/**
	 * These instance setters assign the static fields, so the new list is seen through every
	 * Parser and through the static helpers.
	 */
	public void setEventList(ArrayList<Events> recentItems) {
		this.eventList = recentItems;
	}

	public void setImageList(ArrayList<Bitmap> imageList) {
		ImageList = imageList;
	}

	public void setMediaItems(ArrayList<Media> mediaItems) {
		MediaItems = mediaItems;
	}

	public void setImageItems(ArrayList<Image> myimageItems) {
		this.imageItems = myimageItems;
	}

}
