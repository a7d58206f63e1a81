/*
 * Adds no behaviour, so an instance can be passed anywhere an org.json JSONObject is expected, as
 * ConfigStore.writeJSON does.
 */
package com.esri.arcgis.discovery.json;

/**
 * The JSON object of the admin code; hands on to org.json.
 */
public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
        super();
    }

    public JSONObject(String source) {
        super(source);
    }
}
