/*
 * Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the device's default time zone.
 */
package com.exam.hnxny.enterprise.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    public static String timestamp2String(long timestamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(timestamp));
    }
}
