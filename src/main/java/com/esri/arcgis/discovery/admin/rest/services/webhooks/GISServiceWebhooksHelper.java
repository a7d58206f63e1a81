/*
 * Instance and static helpers that the webhook servlets share for privilege checks, service
 * eligibility, name rules and the client view of a webhook.
 */
package com.esri.arcgis.discovery.admin.rest.services.webhooks;

import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.util.StringUtil;

import javax.servlet.http.HttpServletRequest;

/**
 * Checks and conversions shared by the service webhook servlets.
 */
public class GISServiceWebhooksHelper {

    /**
     * Whether the logged-in user is an administrator or a publisher.
     */
    public boolean hasAdminOrManageFSGPWebhookPrivilegesByService(HttpServletRequest req, ServiceManager serviceManager)
            throws Exception {
        Privilege privilege = RequestUtil.getAdminRequest(req).getLoggedInPrivilege();
        // A caller who is not logged in has a null privilege and gets false.
        return privilege == Privilege.ADMINISTER || privilege == Privilege.PUBLISH;
    }

    public String trimLoggedInUsername(String username) {
        return username == null ? null : username.trim();
    }

    /**
     * Geoprocessing services, and feature services that track changes, support webhooks.
     */
    public boolean doFeatureServiceSupportWebhooks(String folder, String name, String type, String capabilities,
            HttpServletRequest req) {
        if ("GPServer".equals(type)) {
            return true;
        }
        // Example: type FeatureServer with capabilities "Query, ChangeTracking" splits into Query
        // and ChangeTracking, which are trimmed and matched ignoring case, so the result is true.
        // Any type other than GPServer or FeatureServer gives false.
        if (!"FeatureServer".equals(type) || capabilities == null) {
            return false;
        }
        for (String capability : capabilities.split(",")) {
            if (capability.trim().equalsIgnoreCase("ChangeTracking")) {
                return true;
            }
        }
        return false;
    }

    public boolean isWebhookNameValid(String name) {
        // Requires at least one character, each a letter, digit, underscore or hyphen: hook_1
        // passes, while my hook and the empty string fail.
        return name != null && name.matches("[A-Za-z0-9_-]+");
    }

    /**
     * The schedule of a webhook created without one: no schedule, events are sent as they happen.
     */
    public JSONObject scheduleInfo() {
        JSONObject schedule = new JSONObject();
        schedule.put("enabled", false);
        return schedule;
    }

    public static ResponseFormat[] getResponseFormats() {
        return ResponseFormat.values();
    }

    /**
     * The copy of a webhook given to clients: a payload that holds JSON is given as a JSON object.
     */
    public static JSONObject returnFixedWebhook(JSONObject webhook) {
        // Works on a copy made by re-parsing the text, so the caller's webhook is unchanged.
        JSONObject fixed = new JSONObject(webhook.toString());
        String payload = fixed.optString("payload");
        if (!StringUtil.isEmpty(payload)) {
            try {
                // A payload such as {"a":1} becomes a nested object; text that does not parse,
                // such as hello, stays a string.
                fixed.put("payload", new JSONObject(payload));
            } catch (Exception notJson) {
                // the payload stays a string
            }
        }
        return fixed;
    }
}
