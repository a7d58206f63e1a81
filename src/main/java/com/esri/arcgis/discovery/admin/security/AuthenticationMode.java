/*
 * Names the two authentication modes that SecurityConfig picks between by their stored name.
 */
package com.esri.arcgis.discovery.admin.security;

/**
 * How users authenticate: with the server's tokens (the default) or only through the web adaptor.
 */
public enum AuthenticationMode {
    TOKEN, WEB_ADAPTOR_AUTHENTICATION
}
