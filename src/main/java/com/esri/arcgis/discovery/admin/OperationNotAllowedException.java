/*
 * Admin error for a forbidden operation; its constructor switches the HTTP code from 500 to 403.
 */
package com.esri.arcgis.discovery.admin;

/**
 * An operation that is not allowed (403).
 */
public class OperationNotAllowedException extends AdminException {

    private static final long serialVersionUID = 1L;

    public OperationNotAllowedException(String message) {
        super(message);
        setHttpErrorCode(403);
    }
}
