/*
 * Decodes a URL-encoded value as UTF-8, and returns the input unchanged when it holds malformed
 * escapes.
 */
package com.exam.hnxny.enterprise.UrlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlCodeUtil {
    public static String toURLDecoder(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }
}
