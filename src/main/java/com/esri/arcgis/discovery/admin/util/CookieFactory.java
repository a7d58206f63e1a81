/*
 * Builds cookies that page scripts can not read, sent for every path on the server, and marked
 * secure only when the caller asks for it.
 */
package com.esri.arcgis.discovery.admin.util;

import javax.servlet.http.Cookie;

/**
 * Makes the admin cookies: http-only, for the whole server.
 */
public class CookieFactory {

    public static Cookie createNewCookie(String name, String value, boolean secure) {
        Cookie cookie = new Cookie(name, value);
        cookie.setHttpOnly(true);
        cookie.setPath("/");
        cookie.setSecure(secure);
        return cookie;
    }
}
