/*
 * Two shared static string arrays, thumbnail URLs and full URLs, both starting empty.
 */
package com.rennelia.mosque;

public class Images {
    public static String[] imageThumbUrls = new String[0];
    public static String[] imageUrls = new String[0];

    public Images() {
    }
}
