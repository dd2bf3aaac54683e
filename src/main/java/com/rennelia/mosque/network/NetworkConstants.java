/*
 * Shared network settings for the classes in this package that implement this interface. audio and
 * baseURL can be replaced at startup through the irchad.audio and irchad.baseURL system
 * properties, and events and media requests are built as baseURL plus serverAppName plus a module
 * name.
 */
package com.rennelia.mosque.network;

import java.util.Locale;

public  interface  NetworkConstants {
	
	public static final String audio = System.getProperty("irchad.audio", "http://203.0.113.10:9994");
	public static final String serverAppName = "listView.php?tble=";
	public static final String baseURL = System.getProperty("irchad.baseURL", "http://app-server.example/");
	public static final String video_qibla = "http://iphone-streaming.ustream.tv/ustreamVideo/15134415/streams/live/playlist.m3u8";
	public static final String postModule = "postFeedback.php";
	/**
	 * Read once, when the interface is initialised, so the events and media modules keep the
	 * language that was current at that moment.
	 */
	public static final String language= Locale.getDefault().getLanguage();
	public static final String eventsModule = "mosqueevents&lang="+language;
	public static final String mediaModule = "media&lang="+language;
	public static final String imageModule = "images";
	public static final String baseAsset = "file:///android_asset/";
	/**
	 * Pageurl and Pageurlfr each hold five asset pages in the same order, so one index selects the
	 * same page in either language.
	 */
	public static final String[] Pageurl = {baseAsset+"about.html",baseAsset+"history.html",baseAsset+"benBadis.html",baseAsset+"Nanterre.html",baseAsset+"plan.html"};
	public static final String[] Pageurlfr = {baseAsset+"aboutfr.html",baseAsset+"historyfr.html",baseAsset+"benBadisfr.html",baseAsset+"Nanterrefr.html",baseAsset+"planfr.html"};
}
