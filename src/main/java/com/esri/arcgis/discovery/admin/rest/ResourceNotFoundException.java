/*
 * Admin error for a missing resource or operation; its constructor sets the HTTP code to 404.
 */
package com.esri.arcgis.discovery.admin.rest;

import com.esri.arcgis.discovery.admin.AdminException;

/**
 * A resource or operation that does not exist (404).
 */
public class ResourceNotFoundException extends AdminException {

    private static final long serialVersionUID = 1L;

    public ResourceNotFoundException(String message) {
        super(message);
        setHttpErrorCode(404);
    }
}
