/*
 * Answers privilege questions about one set of admin categories, while the federation check
 * ignores them and asks the site-wide security manager on each call.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.json.JSONArray;

/**
 * Answers what a set of admin categories allows.
 */
public class PrivilegeManager {

    private final JSONArray categories;

    public PrivilegeManager(JSONArray categories) {
        this.categories = categories;
    }

    public boolean isFederatedServer() throws AdminException {
        return SiteManager.getInstance().getSecurityManager().isFederatedServer();
    }

    public boolean isLoginAdmin() {
        // A null category list means no admin login; otherwise the exact string "adminLogin" must
        // be one of the categories.
        return categories != null && categories.toList().contains("adminLogin");
    }
}
