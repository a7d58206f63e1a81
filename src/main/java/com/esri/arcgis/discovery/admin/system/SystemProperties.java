/*
 * Wraps the properties JSON so callers get the full JSONObject API under a named type.
 */
package com.esri.arcgis.discovery.admin.system;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * The site's system properties (system/properties.json).
 */
public class SystemProperties extends JSONObject {

    public SystemProperties(String json) {
        super(json);
    }
}
