/*
 * Stores a relational datastore type as a JSON object and adds accessors for its keys. A new type
 * gets a random UUID as its id; a type read back from storage is parsed from its JSON text.
 * isValid requires an id and an info object that holds typeInfo.
 */
package com.esri.arcgis.discovery.admin.dataspace;

import com.esri.arcgis.discovery.json.JSONObject;

import java.util.UUID;

/**
 * A registered relational datastore type: {id, path, isCustom, uploadedItemId, info: {typeInfo, dialectInfo}}.
 */
public class RelationalDatastoreType extends JSONObject {

    public RelationalDatastoreType() {
        put("id", UUID.randomUUID().toString());
    }

    public RelationalDatastoreType(String json) {
        super(json);
    }

    public String getId() {
        return optString("id", null);
    }

    public void setPath(String path) {
        put("path", path);
    }

    public void setIsCustom(boolean isCustom) {
        put("isCustom", isCustom);
    }

    public boolean isValid() {
        org.json.JSONObject info = optJSONObject("info");
        return has("id") && info != null && info.has("typeInfo");
    }

    /**
     * Custom types need an uploaded item; a missing isCustom key reads as false.
     */
    public boolean isUploadedItemRequired() {
        return optBoolean("isCustom");
    }

    public String getUploadedItemId() {
        return optString("uploadedItemId", null);
    }

    public void setUploadedItemId(String itemId) {
        put("uploadedItemId", itemId);
    }

    public void setDialectInfo(org.json.JSONObject dialectInfo) {
        // Requires the info object to exist already; getJSONObject throws when it is missing.
        getJSONObject("info").put("dialectInfo", dialectInfo);
    }

    /**
     * A copy of the type that the caller may change.
     */
    public JSONObject getPublicJson() {
        return new JSONObject(toString());
    }
}
