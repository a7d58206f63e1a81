/*
 * Fixes the timestamp format of log messages and turns such a timestamp back into epoch
 * milliseconds.
 */
package com.esri.arcgis.discovery.logging.impl;

import java.text.ParseException;

import org.apache.commons.lang3.time.FastDateFormat;

/**
 * The time format of log messages.
 */
public class LogMessage {

    /**
     * FastDateFormat is thread-safe, so one shared instance serves every thread; it uses the
     * default time zone.
     */
    public static final FastDateFormat DATE_FORMATTER = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss,SSS");

    /**
     * Parses a formatted time into epoch milliseconds; 0 when it does not parse.
     */
    public static long timeFromFormattedString(String formatted) {
        try {
            return DATE_FORMATTER.parse(formatted).getTime();
        } catch (ParseException e) {
            // Zero is the fallback for text that does not parse, so callers can not tell it apart
            // from the epoch itself.
            return 0;
        }
    }
}
