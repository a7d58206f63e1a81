/*
 * Searches a throwable and its chain of causes for a given exception type, and trims fully
 * qualified exception class names off the front of a message.
 */
package com.esri.arcgis.discovery.util;

/**
 * Helpers that look through the cause chain of an exception.
 */
public class ExceptionUtil {

    public static boolean contains(Throwable t, Class<? extends Throwable> type) {
        return getContained(t, type) != null;
    }

    public static Throwable getContained(Throwable t, Class<? extends Throwable> type) {
        for (Throwable current = t; current != null; current = current.getCause()) {
            if (type.isInstance(current)) {
                return current;
            }
            // Stops at a throwable that returns itself as its own cause, which would otherwise
            // loop forever.
            if (current.getCause() == current) {
                break;
            }
        }
        return null;
    }

    /**
     * The message of the exception without the leading "x.y.SomeException: " parts.
     */
    public static String stripExceptionString(Throwable t) {
        String msg = t.getMessage();
        if (msg == null) {
            return null;
        }
        // Removes one or more leading qualified names, e.g. "java.io.IOException:
        // java.lang.IllegalStateException: disk full" becomes "disk full"; a name without a
        // package, as in "IOException: x", is kept.
        return msg.replaceFirst("^(\\s*([\\w$]+\\.)+[\\w$]*(Exception|Error|Throwable):\\s*)+", "");
    }
}
