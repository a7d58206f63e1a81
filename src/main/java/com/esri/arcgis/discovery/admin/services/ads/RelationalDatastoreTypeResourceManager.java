/*
 * Joins two sources of datastore types. The supported types are loaded once from the classpath at
 * construction, and the registered types are kept as one JSON file per id in the config store.
 * Listing scans that directory and re-reads each file by the id taken from its name. The
 * not-yet-registered view removes registered non-custom types from a copy of the supported ones.
 * Registration writes a type file, recording the uploaded item for custom types, and
 * unregistration deletes it.
 */
package com.esri.arcgis.discovery.admin.services.ads;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.uploads.UploadsManager;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The relational datastore types: the supported ones (resource relationalDatastoreTypes.json, by type id) and the
 * registered ones, stored as data/relationalDatastoreTypes/<id>.json in the config store.
 */
public class RelationalDatastoreTypeResourceManager {

    private static final String TYPES_DIR = "data/relationalDatastoreTypes";

    private final ConfigStore configStore;
    private final UploadsManager uploadsManager;
    /**
     * Parsed once in the constructor and never changed afterwards, since every method that returns
     * supported types hands out a copy.
     */
    private final JSONObject supportedTypes;

    public RelationalDatastoreTypeResourceManager(ConfigStore configStore, UploadsManager uploadsManager) {
        this.configStore = configStore;
        this.uploadsManager = uploadsManager;
        try (InputStream in = getClass().getResourceAsStream("/relationalDatastoreTypes.json")) {
            this.supportedTypes = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Read failures are rethrown unchecked, so construction fails outright instead of
            // leaving the supported types unset.
            throw new UncheckedIOException(e);
        }
    }

    public RelationalDatastoreType[] getRegisteredRelationalDatastoreTypes() throws AdminException {
        List<RelationalDatastoreType> types = new ArrayList<RelationalDatastoreType>();
        for (File file : configStore.list(TYPES_DIR)) {
            String name = file.getName();
            if (name.endsWith(".json")) {
                // The id is the file name without its five-character ".json" suffix, so "pg.json"
                // gives "pg", which is then read back through the lookup by id.
                types.add(getRegisteredRelationalDatastoreType(name.substring(0, name.length() - 5)));
            }
        }
        return types.toArray(new RelationalDatastoreType[0]);
    }

    /**
     * {"relationalDatastoreTypes": [the public JSON of each registered type]}.
     */
    public JSONObject getRegisteredRelationalDatastoreTypesJson() throws AdminException {
        JSONArray types = new JSONArray();
        for (RelationalDatastoreType type : getRegisteredRelationalDatastoreTypes()) {
            // Only the public JSON of each type goes out, not the full stored object.
            types.put(type.getPublicJson());
        }
        JSONObject json = new JSONObject();
        json.put("relationalDatastoreTypes", types);
        return json;
    }

    /**
     * The registered type, or null when there is none of that id.
     */
    public RelationalDatastoreType getRegisteredRelationalDatastoreType(String id) throws AdminException {
        JSONObject json = configStore.readJSON(TYPES_DIR + "/" + id + ".json");
        // The stored JSON is passed as text to build the RelationalDatastoreType.
        return json == null ? null : new RelationalDatastoreType(json.toString());
    }

    /**
     * The supported types that no registered non-custom type names in its typeInfo: {typeId: typeInfo}.
     */
    public JSONObject getYetRegisteredRelationalDatastoreTypesJson() throws AdminException {
        // Copied through its text, so the removals below never alter the shared supported types.
        JSONObject json = new JSONObject(supportedTypes.toString());
        for (RelationalDatastoreType type : getRegisteredRelationalDatastoreTypes()) {
            // Types that need an uploaded item are custom and never remove a supported entry. For
            // example, supported types {"a": …, "b": …} with one registered non-custom type whose
            // info.typeInfo.type is "a" return only "b".
            if (!type.isUploadedItemRequired()) {
                json.remove(type.getJSONObject("info").getJSONObject("typeInfo").optString("type"));
            }
        }
        return json;
    }

    /**
     * The typeInfo of a supported type, or null when the type is not supported.
     */
    public JSONObject describeSupportedRelationalDatastoreType(String typeId) {
        org.json.JSONObject typeInfo = supportedTypes.optJSONObject(typeId);
        // A copy, so callers cannot alter the supported types.
        return typeInfo == null ? null : new JSONObject(typeInfo.toString());
    }

    /**
     * The JSON manifest of an uploaded item.
     */
    public JSONObject getRelationalDatastoreTypeInfo(String itemId) throws AdminException {
        return uploadsManager.readItemJSON(itemId);
    }

    /**
     * The manifest of a supported type before its typeInfo is added: empty dialect info.
     */
    public JSONObject createDefaultManifest() {
        JSONObject manifest = new JSONObject();
        manifest.put("dialectInfo", new JSONObject());
        return manifest;
    }

    public void putRelationalDatastoreType(RelationalDatastoreType type) throws AdminException {
        configStore.writeJSON(TYPES_DIR + "/" + type.getId() + ".json", type);
    }

    /**
     * Stores a custom type together with the uploaded item it was registered from.
     */
    public void registerRelationalDatastoreType(RelationalDatastoreType type, String itemId) throws AdminException {
        // The item id is set on the type before it is written, so it is stored in the same file.
        type.setUploadedItemId(itemId);
        putRelationalDatastoreType(type);
    }

    public void unregisterRelationalDatastoreType(String id) throws AdminException {
        // A delete that the store reports as failed becomes an AdminException naming the id.
        if (!configStore.delete(TYPES_DIR + "/" + id + ".json")) {
            throw new AdminException("Unable to delete the relational datastore type '" + id + "'.");
        }
    }
}
