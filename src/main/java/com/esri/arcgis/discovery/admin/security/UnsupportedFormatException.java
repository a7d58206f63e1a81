/*
 * An AdminException whose constructor always sets the HTTP error code to 400, the plain
 * bad-request code, for a requested format that cannot be produced.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;

/**
 * A response format that is not supported (400).
 */
public class UnsupportedFormatException extends AdminException {

    private static final long serialVersionUID = 1L;

    public UnsupportedFormatException(String message) {
        super(message);
        setHttpErrorCode(400);
    }
}
