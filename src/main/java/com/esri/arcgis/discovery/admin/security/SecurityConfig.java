/*
 * Wraps the parsed security config JSON and reads each setting with a default, so an absent key
 * never fails.
 */
package com.esri.arcgis.discovery.admin.security;

import org.json.JSONObject;

/**
 * The site's security configuration (security/config.json).
 */
public class SecurityConfig {

    private final JSONObject json;

    public SecurityConfig(JSONObject json) {
        // A null config becomes an empty object, which gives TOKEN mode, direct access allowed,
        // internet CORS refused and no portal.
        this.json = json == null ? new JSONObject() : json;
    }

    public AuthenticationMode getAuthMode() {
        // valueOf needs the stored string to match a constant name exactly, such as "TOKEN"; any
        // other value throws IllegalArgumentException.
        return AuthenticationMode.valueOf(json.optString("authenticationMode", AuthenticationMode.TOKEN.name()));
    }

    public boolean isAllowDirectAccess() {
        return json.optBoolean("allowDirectAccess", true);
    }

    public boolean isAllowInternetCORS() {
        return json.optBoolean("allowInternetCORS", false);
    }

    /**
     * The properties of the portal the server is federated with; null when it is not federated.
     */
    public JSONObject getPortalProperties() {
        JSONObject portal = json.optJSONObject("portalProperties");
        // An empty portalProperties object counts the same as an absent one, so the server reads
        // as not federated.
        return portal == null || portal.isEmpty() ? null : portal;
    }
}
