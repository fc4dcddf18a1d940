package com.brilevex.common.utils;

import android.os.Environment;

import java.io.File;

public class FileUtil {

    /**
     * The app's folder on external storage; the database and the firmware folders live under it.
     * Needs no Context, since Common.Config reads it while loading.
     */
    public static String getVmateParentFilePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + UrlUtils.FOLDER_PREFIX;
    }

    /**
     * Deletes a file, or a folder with everything in it. A missing file or null is left alone.
     */
    public static void deleteAllFiles(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAllFiles(child);
            }
        }
        file.delete();
    }
}
