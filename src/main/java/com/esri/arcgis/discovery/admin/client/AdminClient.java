/*
 * Static helpers that read site settings directly from the config store of the site object.
 */
package com.esri.arcgis.discovery.admin.client;

import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the site's settings for the request helpers.
 */
public class AdminClient {

    /**
     * A site is configured once its config store holds a primary administrator.
     */
    public static boolean isSiteConfigured() {
        try {
            // Any failure, such as a missing config store directory in SiteManager.getInstance,
            // counts as not configured rather than as an error.
            return SiteManager.getInstance().getConfigStore().readJSON("security/users.json") != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The properties of the services directory (system/servicesdirectory.json).
     */
    public static Map<String, Object> getServicesDirectoryProperties() throws AdminClientException {
        try {
            JSONObject json = SiteManager.getInstance().getConfigStore().readJSON("system/servicesdirectory.json");
            // A missing file yields an empty mutable map instead of null, so callers can read the
            // result without a null check.
            return json == null ? new HashMap<String, Object>() : json.toMap();
        } catch (Exception e) {
            throw new AdminClientException("Unable to read the services directory properties.", e);
        }
    }
}
