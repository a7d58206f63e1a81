/*
 * Wraps a java.util.logging logger and puts the request ID stored for the current thread in front
 * of every record, so the records of concurrent requests can be told apart. Instances come only
 * from LoggerFactory, because the constructor is package-private.
 */
package com.esri.arcgis.discovery.logging;

import java.util.Arrays;

/**
 * A logger over java.util.logging; each record carries the request ID of its thread.
 */
public class Logger {

    /**
     * One value per thread; a thread that never called setRequestID logs with the prefix [null],
     * and a pooled thread keeps its old ID until it is set again.
     */
    private static final ThreadLocal<String> REQUEST_ID = new ThreadLocal<String>();

    private final java.util.logging.Logger delegate;

    Logger(java.util.logging.Logger delegate) {
        this.delegate = delegate;
    }

    public static void setRequestID(String requestID) {
        REQUEST_ID.set(requestID);
    }

    public static String getRequestID() {
        return REQUEST_ID.get();
    }

    public void debug(Throwable t) {
        // Debug records go out at FINE, which the default java.util.logging setup does not show.
        delegate.log(java.util.logging.Level.FINE, prefix() + t, t);
    }

    public void log(Level level, LogCode code, String[] details) {
        String text = prefix() + code;
        if (details != null && details.length > 0) {
            // Details follow the code in brackets, e.g. [a, b]; null or empty details add nothing.
            text += " " + Arrays.toString(details);
        }
        delegate.log(level.toJulLevel(), text);
    }

    public void log(Level level, LogCode code, Throwable t) {
        delegate.log(level.toJulLevel(), prefix() + code, t);
    }

    private static String prefix() {
        return "[" + REQUEST_ID.get() + "] ";
    }
}
