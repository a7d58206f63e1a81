// STAND-IN: a plain stand-in for the federated portal's sign-in service, which can't be had here; not the real portal client.
package com.esri.arcgis.discovery.admin.security.portal;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.security.SecurityConfig;
import com.esri.arcgis.discovery.admin.security.TokenParams;
import com.esri.arcgis.discovery.json.JSONArray;

import org.json.JSONObject;

/**
 * The portal a federated server checks tokens with. This stand-in answers from portal-tokens.json in the
 * config store ({token: {username, privilege, adminCategories}}) and refuses any other token.
 */
public class ArcGISPortal {

    /**
     * The portal of the site; null when the site has no portal properties.
     */
    public static ArcGISPortal getArcGISPortal(SecurityConfig config) {
        return config.getPortalProperties() == null ? null : new ArcGISPortal();
    }

    public TokenParams validateToken(String token, String url) throws AdminException {
        JSONObject tokens = SiteManager.getInstance().getConfigStore().readJSON("portal-tokens.json");
        JSONObject known = tokens == null ? null : tokens.optJSONObject(token);
        if (known == null) {
            throw new AdminException("The portal does not know the token.");
        }
        JSONArray categories = new JSONArray();
        org.json.JSONArray stored = known.optJSONArray("adminCategories");
        for (int i = 0; stored != null && i < stored.length(); i++) {
            categories.put(stored.get(i));
        }
        return new TokenParams(known.getString("username"), Privilege.valueOf(known.getString("privilege")),
                categories, Long.MAX_VALUE);
    }
}
