/*
 * Adds no behaviour of its own; it only gives the org.json array a local type name.
 */
package com.esri.arcgis.discovery.json;

/**
 * The JSON array of the admin code; hands on to org.json.
 */
public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
        super();
    }
}
