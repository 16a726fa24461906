package com.exam.hnxny.enterprise.util;

/**
 * The server's addresses. They come from a setting, the system property "hnxny.server", whose
 * default is the stand-in server on this machine.
 */
public class Resource {
    public static final String SHAREDPREFERENCE_NAME = "hnxny";

    public static final String server = System.getProperty("hnxny.server", "http://127.0.0.1:18080");

    /** REST API (DataResult replies). */
    public static final String baseUrl = server + "/hnxny/";
    public static final String url = baseUrl;
    public static final String videoUrl = baseUrl + "file/";
    public static final String pointUrl = server + "/point/";
    /** Where the question bank service is looked up by its code. */
    public static final String serviceUrl = server + "/service/";
}
