/*
 * An AdminException whose constructor always sets the HTTP error code to 498, so callers pass only
 * the message.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;

/**
 * An invalid or expired token (498).
 */
public class InvalidTokenException extends AdminException {

    private static final long serialVersionUID = 1L;

    public InvalidTokenException(String message) {
        super(message);
        setHttpErrorCode(498);
    }
}
