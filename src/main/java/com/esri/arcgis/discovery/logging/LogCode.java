/*
 * Pairs a numeric code with a message pattern; params makes a filled copy, and toString gives the
 * text that Logger writes.
 */
package com.esri.arcgis.discovery.logging;

/**
 * A log code: a number and a message pattern whose {0}, {1}, ... are filled by params.
 */
public class LogCode {

    private final int code;
    private final String pattern;

    public LogCode(int code, String pattern) {
        this.code = code;
        this.pattern = pattern;
    }

    public int getCode() {
        return code;
    }

    /**
     * Returns a new log code with the pattern's placeholders replaced by the given values.
     */
    public LogCode params(Object... values) {
        // Each {i} is replaced wherever it appears, e.g. pattern "Unable to read {0}" with
        // params("a.json") gives "Unable to read a.json"; a null value array gives an unchanged
        // copy, and a null element becomes the text null.
        String filled = pattern;
        for (int i = 0; values != null && i < values.length; i++) {
            filled = filled.replace("{" + i + "}", String.valueOf(values[i]));
        }
        return new LogCode(code, filled);
    }

    public String message() {
        return pattern;
    }

    @Override
    public String toString() {
        // Gives the code, a colon and the pattern, which is the form the log records show.
        return code + ": " + pattern;
    }
}
