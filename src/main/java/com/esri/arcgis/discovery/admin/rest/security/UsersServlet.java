/*
 * Supplies an empty, non-null flag array to the login code paths.
 */
package com.esri.arcgis.discovery.admin.rest.security;

/**
 * The control flags that the login code paths read: non-null, so that a redirect ends the
 * request and a portal login skips the local one.
 */
public class UsersServlet {

    public static String[] getControlFlags() {
        return new String[0];
    }
}
