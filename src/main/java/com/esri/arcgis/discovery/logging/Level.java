/*
 * Limits the admin logger to two levels, each carrying the java.util.logging level that Logger
 * passes on.
 */
package com.esri.arcgis.discovery.logging;

/**
 * Log levels, each mapped to its java.util.logging level.
 */
public enum Level {
    SEVERE(java.util.logging.Level.SEVERE),
    WARNING(java.util.logging.Level.WARNING);

    private final java.util.logging.Level julLevel;

    Level(java.util.logging.Level julLevel) {
        this.julLevel = julLevel;
    }

    /**
     * Package-private, so the mapping is seen only inside the logging package.
     */
    java.util.logging.Level toJulLevel() {
        return julLevel;
    }
}
