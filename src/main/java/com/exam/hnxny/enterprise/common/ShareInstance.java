package com.exam.hnxny.enterprise.common;

import android.content.Context;

import com.exam.hnxny.enterprise.httpservice.HttpServiceAPI;

/** The app-wide objects: the cache and the question bank service. */
public class ShareInstance {
    private static Context context;
    private static Cache cache;
    private static HttpServiceAPI serviceAPI;

    /** Called by the application when it starts. */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
        cache = null;
        serviceAPI = null;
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
}
