/*
 * Lists folders and reads service configs straight from the config store's file tree without
 * caching, so every call sees the current files. folderPath maps a folder name to its directory,
 * and the root "" maps to services itself.
 */
package com.esri.arcgis.discovery.admin.services;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the site's services from services/[folder/]name.type.json in the config store.
 */
public class ServiceManager {

    private final ConfigStore configStore;

    public ServiceManager(ConfigStore configStore) {
        this.configStore = configStore;
    }

    /**
     * The root folder "" and each folder under it.
     */
    public Folder[] getAllFolders() {
        List<Folder> folders = new ArrayList<Folder>();
        folders.add(new Folder(""));
        // Only subdirectories count as folders, because plain files directly under services are
        // the root folder's own services.
        for (File dir : configStore.list("services")) {
            if (dir.isDirectory()) {
                folders.add(new Folder(dir.getName()));
            }
        }
        return folders.toArray(new Folder[0]);
    }

    public boolean folderExists(String folder) {
        // The root always exists; any other name must be a directory under services.
        return "".equals(folder) || configStore.getFile(folderPath(folder)).isDirectory();
    }

    public ServiceCfg[] getAllServiceCfgs(String folder) throws AdminException {
        List<ServiceCfg> cfgs = new ArrayList<ServiceCfg>();
        for (File file : configStore.list(folderPath(folder))) {
            // Non-JSON files and subfolders are skipped, so the root lists only its own services.
            if (file.isFile() && file.getName().endsWith(".json")) {
                cfgs.add(new ServiceCfg(configStore.readJSON(folderPath(folder) + "/" + file.getName())));
            }
        }
        return cfgs.toArray(new ServiceCfg[0]);
    }

    /**
     * The service, or null when the folder has no such service.
     */
    public Service getService(String folder, String name, String type) throws AdminException {
        // Folder "Maps", name "Roads" and type "MapServer" read
        // services/Maps/Roads.MapServer.json, while the root reads services/Roads.MapServer.json.
        JSONObject json = configStore.readJSON(folderPath(folder) + "/" + name + "." + type + ".json");
        return json == null ? null : new Service(json);
    }

    private static String folderPath(String folder) {
        return "".equals(folder) ? "services" : "services/" + folder;
    }
}
