/*
 * Holds mutable static settings for the package: a two-minute timeout, a two-second poll interval,
 * recording bounds, and two key strings.
 */
package com.duanqu.qupai.sdk;

public class Contant {
    public static int timeoutMillis = 2 * 60 * 1000;
    public static int pollIntervalMillis = 2000;
    /** Longest and shortest recording, in milliseconds. */
    public static int DEFAULT_DURATION_LIMIT = 60 * 1000;
    public static int DEFAULT_DURATION_MIN = 2 * 1000;

    public static String TAGS_KEY = "tags";
    public static String DESCRIPTION_KEY = "description";
}
