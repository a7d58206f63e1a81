/*
 * Holds what an issued token grants, fixed when the token is created; the expiry is an absolute
 * time in epoch milliseconds.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.json.JSONArray;

/**
 * What a token stands for: its user, privilege and admin categories, and when it expires.
 */
public class TokenParams {

    private final String username;
    private final Privilege privilege;
    private final JSONArray adminCategories;
    private final long expires;

    public TokenParams(String username, Privilege privilege, JSONArray adminCategories, long expires) {
        this.username = username;
        this.privilege = privilege;
        this.adminCategories = adminCategories;
        this.expires = expires;
    }

    public String getUsername() {
        return username;
    }

    public Privilege getPrivilege() {
        return privilege;
    }

    public JSONArray getAdminCategories() {
        return adminCategories;
    }

    public boolean isExpired() {
        // The token counts as expired only when the current time is strictly later than expires,
        // so it is still valid at the expiry millisecond itself; for example, with expires 1000 it
        // is valid at 1000 and expired at 1001.
        return System.currentTimeMillis() > expires;
    }
}
