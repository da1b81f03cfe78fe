package cn.garteno.acg.me.entity;

import java.io.File;
import java.util.Locale;

/**
 * Measures and empties cache folders for the settings screen.
 */
public class DataCleanManager {

    /** Bytes of all files under the folder (0 for a missing one). */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        for (File child : children) {
            size += child.isDirectory() ? getFolderSize(child) : child.length();
        }
        return size;
    }

    /** A byte count as megabytes with two decimals, e.g. "1.50MB". */
    public static String getFormatSizeMB(long size) {
        return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
    }

    /** Deletes everything inside the folder at filePath; the folder itself stays. */
    public static void cleanCustomCache(String filePath) {
        File[] children = new File(filePath).listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) cleanCustomCache(child.getAbsolutePath());
            child.delete();
        }
    }
}
