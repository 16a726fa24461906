/*
 * Formats a count of seconds as zero-padded "minutes:seconds"; minutes are not wrapped into hours.
 */
package com.exam.hnxny.enterprise.util;

public class TimeUtil {

    public static String secondToTime(long second) {
        String fen = "";
        String miao = "";
        // For example, 125 gives 125/60 = 2, shown as "02", and 125%60 = 5, shown as "05", so the
        // result is "02:05"; 3725 gives "62:05".
        if (second / 60 < 10) {
            fen = "0" + (second / 60) + "";
        } else {
            fen = second / 60 + "";
        }


        if (second % 60 < 10) {
            miao = "0" + (second % 60);
        } else {
            miao = second % 60 + "";
        }

        return fen + ":"+ miao;

    }
}
