/*
 * Checked error of the admin client that keeps the underlying cause, as
 * getServicesDirectoryProperties does.
 */
package com.esri.arcgis.discovery.admin.client;

/**
 * An error of the admin client.
 */
public class AdminClientException extends Exception {

    private static final long serialVersionUID = 1L;

    public AdminClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
