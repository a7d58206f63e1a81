/*
 * Stores each service's webhooks as one JSON file holding a webhooks array, read in full and
 * rewritten in full on every change. Every public method is synchronized on the manager, so the
 * read, check and write steps of create and bulk activation do not interleave between threads
 * sharing one instance. A LinkedHashSet keeps the order of the file and appends new webhooks at
 * the end.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.util.StringUtil;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.servlet.ServletRequest;

/**
 * Keeps the webhooks of each service in webhooks/[folder/]name.type.json of the config store, in creation order.
 */
public class GISServiceWebHookManager {

    private final ConfigStore configStore;

    public GISServiceWebHookManager(ConfigStore configStore) {
        this.configStore = configStore;
    }

    public synchronized GISServiceWebHook getWebhook(String name, String folder, String service, String type)
            throws AdminException {
        // Names must match exactly and case-sensitively among the service's webhooks; null comes
        // back when none matches.
        return find(getWebhooksForService(folder, service, type), name);
    }

    public synchronized Set<GISServiceWebHook> getWebhooksForService(String folder, String service, String type)
            throws AdminException {
        Set<GISServiceWebHook> hooks = new LinkedHashSet<GISServiceWebHook>();
        JSONObject json = configStore.readJSON(path(folder, service, type));
        // No file means the service has no webhooks, which yields an empty set.
        if (json != null) {
            org.json.JSONArray list = json.getJSONArray("webhooks");
            for (int i = 0; i < list.length(); i++) {
                hooks.add(GISServiceWebHook.fromJSON(list.getJSONObject(i)));
            }
        }
        return hooks;
    }

    /**
     * Stores a new webhook; false, with the request attribute "error" set, when the payload is not JSON or the
     * service already has a webhook of that name.
     */
    public synchronized boolean createWebhook(GISServiceWebHook hook, String payload, ServletRequest req)
            throws AdminException {
        // An empty payload is accepted; any other payload must parse as a JSON object before
        // anything is read or written.
        if (!StringUtil.isEmpty(payload)) {
            try {
                new JSONObject(payload);
            } catch (Exception e) {
                req.setAttribute("error", "INVALID_PAYLOAD");
                return false;
            }
        }
        // The target file comes from the hook's own folder, service and type, each of which is ""
        // when missing.
        org.json.JSONObject j = hook.toJSON();
        String folder = j.optString("folderName");
        String service = j.optString("serviceName");
        String type = j.optString("serviceType");
        Set<GISServiceWebHook> hooks = getWebhooksForService(folder, service, type);
        // The set compares webhooks by identity, so this name check is what keeps names unique
        // within a service.
        if (find(hooks, hook.getName()) != null) {
            req.setAttribute("error", "NAME_IN_USE");
            return false;
        }
        hooks.add(hook);
        save(folder, service, type, hooks);
        return true;
    }

    public synchronized void activateAllWebhooks(String folder, String service, String type, String user)
            throws AdminException {
        setAllActive(folder, service, type, user, true);
    }

    public synchronized void deactivateAllWebhooks(String folder, String service, String type, String user)
            throws AdminException {
        setAllActive(folder, service, type, user, false);
    }

    public synchronized void deleteAllWebhooks(String folder, String service, String type) {
        // Removes the whole file; the boolean that delete returns is not checked.
        configStore.delete(path(folder, service, type));
    }

    private void setAllActive(String folder, String service, String type, String user, boolean active)
            throws AdminException {
        Set<GISServiceWebHook> hooks = getWebhooksForService(folder, service, type);
        for (GISServiceWebHook hook : hooks) {
            hook.setActive(active, user);
        }
        // Saving even an empty set writes {"webhooks": []}, which creates the file for a service
        // that had none.
        save(folder, service, type, hooks);
    }

    private void save(String folder, String service, String type, Set<GISServiceWebHook> hooks)
            throws AdminException {
        JSONArray list = new JSONArray();
        for (GISServiceWebHook hook : hooks) {
            list.put(hook.toJSON());
        }
        JSONObject json = new JSONObject();
        json.put("webhooks", list);
        configStore.writeJSON(path(folder, service, type), json);
    }

    private static GISServiceWebHook find(Set<GISServiceWebHook> hooks, String name) {
        for (GISServiceWebHook hook : hooks) {
            if (hook.getName().equals(name)) {
                return hook;
            }
        }
        return null;
    }

    private static String path(String folder, String service, String type) {
        // An empty folder with service "Roads" and type "MapServer" gives
        // webhooks/Roads.MapServer.json, and folder "Maps" gives
        // webhooks/Maps/Roads.MapServer.json.
        return "webhooks/" + (StringUtil.isEmpty(folder) ? "" : folder + "/") + service + "." + type + ".json";
    }
}
