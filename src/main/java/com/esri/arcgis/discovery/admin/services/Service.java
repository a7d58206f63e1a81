/*
 * Adds reads of the capabilities and the JSON properties to the stored service config.
 */
package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * A service of the site, with its capabilities and its JSON properties.
 */
public class Service extends ServiceCfg {

    public Service(org.json.JSONObject json) {
        super(json);
    }

    public String getCapabilities() {
        return json.optString("capabilities");
    }

    public JSONObject getJsonProperties() {
        org.json.JSONObject properties = json.optJSONObject("jsonProperties");
        // The properties are copied through their text into the project JSONObject type, so
        // changes to the result leave the stored config untouched; absent properties give null.
        return properties == null ? null : new JSONObject(properties.toString());
    }
}
