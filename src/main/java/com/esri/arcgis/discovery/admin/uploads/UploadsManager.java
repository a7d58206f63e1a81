/*
 * Finds uploaded items by listing the config store's uploads folder. Each subfolder name there is
 * an item ID, and the first file inside it, in sorted order, is the item's file. Nothing is
 * cached, so every call lists the folders again.
 */
package com.esri.arcgis.discovery.admin.uploads;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The uploaded items of the site, stored as uploads/<itemId>/<file> in the config store.
 */
public class UploadsManager {

    private final ConfigStore configStore;

    public UploadsManager(ConfigStore configStore) {
        this.configStore = configStore;
    }

    public Item[] getAllItems() {
        List<Item> items = new ArrayList<Item>();
        // Each entry is tried as an item ID; entries with no file inside are skipped because
        // getItem returns null for them, and so are plain files lying directly under uploads.
        for (File dir : configStore.list("uploads")) {
            Item item = getItem(dir.getName());
            if (item != null) {
                items.add(item);
            }
        }
        return items.toArray(new Item[0]);
    }

    /**
     * The item, or null when it does not exist.
     */
    public Item getItem(String itemId) {
        // Subfolders are passed over; when a folder holds several files, the first in sorted path
        // order wins.
        for (File file : configStore.list("uploads/" + itemId)) {
            if (file.isFile()) {
                return new Item(itemId, file.getName());
            }
        }
        return null;
    }

    /**
     * The item's file read as a JSON object.
     */
    public JSONObject readItemJSON(String itemId) throws AdminException {
        Item item = getItem(itemId);
        if (item == null) {
            throw new AdminException("The uploaded item '" + itemId + "' does not exist.");
        }
        // The file is parsed whatever its extension; a file that is not a JSON object makes
        // readJSON throw AdminException.
        return configStore.readJSON("uploads/" + itemId + "/" + item.getItemName());
    }
}
