package com.exam.hnxny.enterprise.common;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

public class FileUtil {
    /** Deletes a file given by its path under external storage. */
    public static boolean deleteFile(String sdPath) {
        File file = new File(Environment.getExternalStorageDirectory(), sdPath);
        return file.isFile() && file.delete();
    }

    /** Deletes a folder, given by its path under external storage, with all it holds. */
    public static boolean deleteDirectory(String sdPath) {
        return delete(new File(Environment.getExternalStorageDirectory(), sdPath));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** The text of a file, or "" when it cannot be read. */
    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /** A byte count for people: 512B, 1.50KB, 2.25MB. */
    public static String getFileSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024));
    }
}
