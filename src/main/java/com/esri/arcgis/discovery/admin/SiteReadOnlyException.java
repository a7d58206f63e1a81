/*
 * Admin error raised when a change is tried on a read-only site; it answers with HTTP 403.
 */
package com.esri.arcgis.discovery.admin;

/**
 * A change refused because the site is read-only (403).
 */
public class SiteReadOnlyException extends AdminException {

    private static final long serialVersionUID = 1L;

    public SiteReadOnlyException(String message) {
        super(message);
        setHttpErrorCode(403);
    }
}
