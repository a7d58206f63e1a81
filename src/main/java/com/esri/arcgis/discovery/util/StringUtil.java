/*
 * Small string helpers that accept null.
 */
package com.esri.arcgis.discovery.util;

/**
 * String helpers.
 */
public class StringUtil {

    public static final int UPPER = 1;

    public static boolean isEmpty(String str) {
        // Blank strings such as "  " count as empty too.
        return str == null || str.trim().isEmpty();
    }

    /**
     * Trims the string and, for UPPER, upper-cases it; null stays null.
     */
    public static String normalize(String str, int mode) {
        if (str == null) {
            return null;
        }
        String trimmed = str.trim();
        // Any mode other than UPPER only trims.
        return mode == UPPER ? trimmed.toUpperCase() : trimmed;
    }
}
