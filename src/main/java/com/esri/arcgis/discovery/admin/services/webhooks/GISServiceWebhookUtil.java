/*
 * Reads two webhook switches from the site system properties through the site singleton. The
 * properties are read again on every call and nothing is cached, so a changed property takes
 * effect on the next check.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;

/**
 * Reads the site's webhook switches from its system properties (true when a property is absent).
 */
public class GISServiceWebhookUtil {

    public static boolean isWebhookEnabled() throws AdminException {
        return SiteManager.getInstance().getSystemManager().getProperties().optBoolean("webhooksEnabled", true);
    }

    public static boolean isWebhooksAllowed() throws AdminException {
        return SiteManager.getInstance().getSystemManager().getProperties().optBoolean("webhooksAllowed", true);
    }
}
