/*
 * Base checked error of the admin server, carrying the HTTP status that the response should use.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.logging.LogCode;

/**
 * An error of the admin server, with the HTTP code it answers (500 unless set).
 */
public class AdminException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 500 unless a subclass constructor or a caller sets another code, as the 403 and 404
     * subclasses do.
     */
    private int httpErrorCode = 500;

    public AdminException(String message) {
        super(message);
    }

    public AdminException(LogCode code) {
        super(code.message());
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public void setHttpErrorCode(int httpErrorCode) {
        this.httpErrorCode = httpErrorCode;
    }
}
