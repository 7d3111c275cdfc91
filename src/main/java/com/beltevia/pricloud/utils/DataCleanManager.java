package com.beltevia.pricloud.utils;

import android.content.Context;

import java.io.File;

/** Clears the app's caches (the web pages' cache among them); settings and the database stay. */
public class DataCleanManager {

    public static void cleanAppData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
