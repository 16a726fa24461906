/*
 * Holds one lazily built Cache, HttpServiceAPI, DbUtil and SocialUtil, each created on first
 * request by a synchronized getter. init must run before the first cache() or dbUtil() call,
 * because those pass the stored context to their constructors. Calling init again drops all four
 * objects, so the next getter calls build new ones.
 */
package com.exam.hnxny.enterprise.common;

import android.content.Context;

import com.exam.hnxny.enterprise.db.DbUtil;
import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;

/** The app-wide objects: the cache, the question bank service, the local question bank and sharing. */
public class ShareInstance {
    private static Context context;
    private static Cache cache;
    private static HttpServiceAPI serviceAPI;
    private static DbUtil dbUtil;
    private static SocialUtil socialUtil;

    /** Called by the application when it starts. */
    public static void init(Context appContext) {
        // The application context is kept instead of the caller's, so an activity passed in is not
        // held beyond its life.
        context = appContext.getApplicationContext();
        cache = null;
        serviceAPI = null;
        dbUtil = null;
        socialUtil = null;
    }

    public static synchronized Cache cache() {
        if (cache == null) {
            cache = new Cache(context);
        }
        return cache;
    }

    public static synchronized HttpServiceAPI serviceAPI() {
        if (serviceAPI == null) {
            serviceAPI = new HttpServiceAPI();
        }
        return serviceAPI;
    }

    public static synchronized DbUtil dbUtil() {
        if (dbUtil == null) {
            dbUtil = new DbUtil(context);
        }
        return dbUtil;
    }

    public static synchronized SocialUtil socialUtil() {
        if (socialUtil == null) {
            socialUtil = new SocialUtil();
        }
        return socialUtil;
    }
}
