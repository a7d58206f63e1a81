/*
 * Resolves every site folder from the configstore.dir system property on each call, so setting the
 * property before first use moves all of them. Without the property, the relative folder
 * config-store in the working directory is used.
 */
package com.esri.arcgis.discovery.util;

import java.io.File;

/**
 * Finds the site's folders: the config store (system property configstore.dir) and the folders under it.
 */
public class PathFinder {

    public static File getConfigStoreDir() {
        return new File(System.getProperty("configstore.dir", "config-store"));
    }

    public static String getDefaultLogHomeDir() {
        return new File(getConfigStoreDir(), "logs").getPath();
    }

    public static String getEtcDir(boolean create) {
        File etc = new File(getConfigStoreDir(), "etc");
        if (create) {
            // Only this folder is created on request; the log and stats paths are returned whether
            // or not they exist.
            etc.mkdirs();
        }
        return etc.getPath();
    }

    public static String getDefaultStatsDir() {
        return new File(getConfigStoreDir(), "stats").getPath();
    }
}
