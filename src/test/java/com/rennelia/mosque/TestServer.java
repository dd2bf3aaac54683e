package com.rennelia.mosque;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import stubs.AppServer;

/**
 * Starts the server replacement once for the whole test run and points the app's settings at it.
 * The settings are JVM-wide, so every Robolectric sandbox sees the same server.
 */
public class TestServer {
	public static final File FEEDBACK = new File("target/feedback-test.log");

	public static synchronized void ensure() {
		if (System.getProperty("irchad.baseURL") != null)
			return;
		FEEDBACK.delete();
		String base;
		try {
			base = AppServer.start(0, FEEDBACK).baseUrl();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("irchad.baseURL", base);
		System.setProperty("irchad.feedURL", base + "feed.xml");
		System.setProperty("irchad.audio", base + "radio");
	}
}
