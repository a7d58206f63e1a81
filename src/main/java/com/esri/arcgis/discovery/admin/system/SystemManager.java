/*
 * Reads system/properties.json from the config store on each call and hands it back as
 * SystemProperties; a missing file counts as an empty object.
 */
package com.esri.arcgis.discovery.admin.system;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.json.JSONObject;

/**
 * Reads the site's system properties.
 */
public class SystemManager {

    private final ConfigStore configStore;

    public SystemManager(ConfigStore configStore) {
        this.configStore = configStore;
    }

    public SystemProperties getProperties() throws AdminException {
        JSONObject json = configStore.readJSON("system/properties.json");
        // The JSON is turned back into text and parsed again because SystemProperties only has a
        // string constructor.
        return new SystemProperties(json == null ? "{}" : json.toString());
    }

    public boolean allowLegacyContentType() throws AdminException {
        // False when the file or the key is missing.
        return getProperties().optBoolean("allowLegacyContentType", false);
    }
}
