/*
 * Holds the admin site's log codes as constants; the private constructor keeps the class from
 * being instantiated.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

/**
 * Log codes of the admin site.
 */
public final class AgsadminLogCode {

    public static final LogCode WEB_ADAPTOR_AUTH_ONLY = new LogCode(7201,
            "This site only accepts logins through the web adaptor, or by the primary site administrator.");

    private AgsadminLogCode() {
    }
}
