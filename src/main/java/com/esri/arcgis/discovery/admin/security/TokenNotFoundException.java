/*
 * An AdminException whose constructor always sets the HTTP error code to 499, which is distinct
 * from the 498 used for rejected tokens.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;

/**
 * A missing token (499).
 */
public class TokenNotFoundException extends AdminException {

    private static final long serialVersionUID = 1L;

    public TokenNotFoundException(String message) {
        super(message);
        setHttpErrorCode(499);
    }
}
