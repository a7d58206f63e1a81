/*
 * Reads the extension from a file name.
 */
package com.esri.arcgis.discovery.util;

/**
 * File name helpers.
 */
public class FileUtil {

    /**
     * The part of the name after its last dot, "" if there is none.
     */
    public static String getFileExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        // E.g. archive.tar.gz gives gz, README gives an empty string and .profile gives profile.
        return dot < 0 ? "" : fileName.substring(dot + 1);
    }
}
