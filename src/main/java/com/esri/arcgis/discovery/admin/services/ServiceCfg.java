/*
 * Gives typed reads over a service's stored JSON, which subclasses share through the protected
 * field.
 */
package com.esri.arcgis.discovery.admin.services;

import org.json.JSONObject;

/**
 * The configuration of a service, as stored in services/[folder/]name.type.json.
 */
public class ServiceCfg {

    protected final JSONObject json;

    public ServiceCfg(JSONObject json) {
        this.json = json;
    }

    public String getName() {
        // optString yields "" rather than null when a key is missing, and the same holds for all
        // three getters.
        return json.optString("serviceName");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getProvider() {
        return json.optString("provider");
    }
}
