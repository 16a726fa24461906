/*
 * Prints whatever follows the download prefix in a sample download path, which is the file part of
 * the URL.
 */
package com.exam.hnxny.enterprise.util;

public class Test {

    public static void main(String[] args) {
        String downloadPath="/api/file/download?file=20210224/1614160338456.mp4";
        System.out.println(downloadPath.substring("/api/file/download?file=".length()));
    }
}
