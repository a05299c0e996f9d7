/*
 * Creates the app folder under external storage and deletes files or directory trees. Both folder
 * methods build the same path from the storage root plus AppConstants.FOLDER_PATH.
 */
package com.JalnoLia.Photo.Collage.util;

import android.os.Environment;
import android.text.TextUtils;

import com.JalnoLia.Photo.Collage.AppConstants;

import java.io.File;

public class FileUtils {
    public static final String appFolder = AppConstants.FOLDER_PATH;

    public static void ensureAppFolder() {
        File folder = new File(Environment.getExternalStorageDirectory() + appFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
    }

    /**
     * Deletes children before the directory itself, since a non-empty directory cannot be removed.
     * Null, missing or unwritable entries are skipped, and a null listing leaves the children in
     * place.
     */
    public static void deleteRecursively(File file) {
        if (file != null && file.canWrite() && file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteRecursively(f);
                    }
                }
            }
            file.delete();
        }
    }

    public static void deletePath(String path) {
        // A null or empty path deletes nothing.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        deleteRecursively(new File(path));
    }

    public static String getAppFolderPath() {
        File folder = new File(Environment.getExternalStorageDirectory() + AppConstants.FOLDER_PATH);
        if(!folder.exists()){
            // mkdir creates only the last level, so the parent must already exist, unlike mkdirs
            // in ensureAppFolder.
            folder.mkdir();
        }
        return Environment.getExternalStorageDirectory() + AppConstants.FOLDER_PATH;
    }
}
