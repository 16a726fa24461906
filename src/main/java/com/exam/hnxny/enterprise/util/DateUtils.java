package com.exam.hnxny.enterprise.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {
    /** Rewrites a date from one pattern to another; a date that does not parse is returned as it is. */
    public static String changeDate(String date, String fromPattern, String toPattern) {
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
