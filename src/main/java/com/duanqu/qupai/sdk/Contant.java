package com.duanqu.qupai.sdk;

public class Contant {
    /**
     * Two minutes in milliseconds: 2 * 60 * 1000 = 120000.
     */
    public static int timeoutMillis = 2 * 60 * 1000;
    public static int pollIntervalMillis = 2000;

    public static String TAGS_KEY = "tags";
    public static String DESCRIPTION_KEY = "description";
}
