/*
 * Lazily builds the single site object and hands out managers that all share its one config store.
 * getInstance is synchronized and checks that the config store directory exists before anything is
 * built. A missing directory raises AdminException and leaves the instance unset, so a later call
 * can retry. Each manager is built once in the constructor and afterwards only returned by the
 * getters.
 */
package com.esri.arcgis.discovery.admin;

import com.esri.arcgis.discovery.admin.security.SiteSecurityManager;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.services.ads.RelationalDatastoreTypeResourceManager;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHookManager;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.system.SystemManager;
import com.esri.arcgis.discovery.admin.uploads.UploadsManager;
import com.esri.arcgis.discovery.util.PathFinder;

/**
 * The site: its managers over the config store.
 */
public class SiteManager {

    private static SiteManager instance;

    private final ConfigStore configStore;
    private final SiteSecurityManager securityManager;
    private final SystemManager systemManager;
    private final ServiceManager serviceManager;
    private final UploadsManager uploadsManager;
    private final RelationalDatastoreTypeResourceManager relationalDatastoreTypeManager;
    private final GISServiceWebHookManager webHookManager;

    /**
     * Private so that getInstance is the only way in, which keeps a single set of managers.
     */
    private SiteManager(ConfigStore configStore) {
        this.configStore = configStore;
        this.securityManager = new SiteSecurityManager(configStore);
        this.systemManager = new SystemManager(configStore);
        this.serviceManager = new ServiceManager(configStore);
        this.uploadsManager = new UploadsManager(configStore);
        // Takes uploadsManager, so that manager must be built on the line before.
        this.relationalDatastoreTypeManager = new RelationalDatastoreTypeResourceManager(configStore, uploadsManager);
        this.webHookManager = new GISServiceWebHookManager(configStore);
    }

    public static synchronized SiteManager getInstance() throws AdminException {
        if (instance == null) {
            // A failure here throws before instance is assigned, so the next call checks the
            // directory again.
            if (!PathFinder.getConfigStoreDir().isDirectory()) {
                throw new AdminException("The config store " + PathFinder.getConfigStoreDir() + " does not exist.");
            }
            instance = new SiteManager(new ConfigStore(PathFinder.getConfigStoreDir()));
        }
        return instance;
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }

    public SiteSecurityManager getSecurityManager() {
        return securityManager;
    }

    public SystemManager getSystemManager() {
        return systemManager;
    }

    public ServiceManager getServiceManager() {
        return serviceManager;
    }

    public UploadsManager getUploadsManager() {
        return uploadsManager;
    }

    public RelationalDatastoreTypeResourceManager getRelationalDatastoreTypeManager() {
        return relationalDatastoreTypeManager;
    }

    public GISServiceWebHookManager getGISServiceWebHookManager() {
        return webHookManager;
    }

    public boolean isSiteReadOnly() throws AdminException {
        // An absent property means not read-only; only an explicit true makes the site read-only.
        return systemManager.getProperties().optBoolean("siteReadOnly", false);
    }
}
