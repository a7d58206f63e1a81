/*
 * Decides whether a request's Origin is on an allowed list.
 */
package com.esri.arcgis.discovery.util;

/**
 * Request checks shared by the servers.
 */
public class RequestUtil {

    /**
     * Whether the origin may call: a null list or "*" allows all, else a case-insensitive match.
     */
    public static boolean isOriginAllowed(String[] allowedOrigins, String origin) {
        if (allowedOrigins == null) {
            return true;
        }
        for (String allowed : allowedOrigins) {
            // Entries are trimmed, so a list split from "a, b" still matches; a null origin
            // matches only "*", and an empty list allows nothing.
            String trimmed = allowed.trim();
            if (trimmed.equals("*") || trimmed.equalsIgnoreCase(origin)) {
                return true;
            }
        }
        return false;
    }
}
