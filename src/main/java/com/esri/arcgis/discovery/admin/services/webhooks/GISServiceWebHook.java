/*
 * Holds one service webhook as a mutable record and converts it to and from the JSON that the
 * webhook manager stores. fromJSON fills every field through the full constructor and then
 * restores the active flag, which the constructor leaves at true. toJSON writes the same keys,
 * with dates as epoch milliseconds. The class does not override equals or hashCode, so sets of
 * webhooks compare them by identity and keeping names unique is left to the caller.
 */
package com.esri.arcgis.discovery.admin.services.webhooks;

import com.esri.arcgis.discovery.json.JSONObject;

import java.util.Date;

/**
 * A webhook of one service: where and what it sends, and whether it is active.
 */
public class GISServiceWebHook {

    private String id;
    private String name;
    private String folderName;
    private String serviceName;
    private String serviceType;
    private String url;
    private String description;
    private String payload;
    private boolean validateSslCertificates;
    private String authType;
    private JSONObject schedule;
    private String credentialsMode;
    private Date created;
    private Date modified;
    private String createdBy;
    private String modifiedBy;
    /**
     * Starts true, so a webhook built by either constructor is active until setActive changes it.
     */
    private boolean active = true;

    public GISServiceWebHook() {
    }

    public GISServiceWebHook(String id, String name, String folderName, String serviceName, String serviceType,
            String url, String description, String payload, boolean validateSslCertificates, String authType,
            JSONObject schedule, String credentialsMode, Date created, Date modified, String createdBy,
            String modifiedBy) {
        this.id = id;
        this.name = name;
        this.folderName = folderName;
        this.serviceName = serviceName;
        this.serviceType = serviceType;
        this.url = url;
        this.description = description;
        this.payload = payload;
        this.validateSslCertificates = validateSslCertificates;
        this.authType = authType;
        this.schedule = schedule;
        this.credentialsMode = credentialsMode;
        this.created = created;
        this.modified = modified;
        this.createdBy = createdBy;
        this.modifiedBy = modifiedBy;
    }

    /**
     * Reads a webhook as toJSON() writes it.
     */
    public static GISServiceWebHook fromJSON(org.json.JSONObject j) {
        // A missing string comes back as "", a missing flag as false, a missing schedule as an
        // empty object and a missing date as the epoch instant, new Date(0).
        GISServiceWebHook hook = new GISServiceWebHook(j.optString("id"), j.optString("name"),
                j.optString("folderName"), j.optString("serviceName"), j.optString("serviceType"), j.optString("url"),
                j.optString("description"), j.optString("payload"), j.optBoolean("validateSslCertificates"),
                j.optString("authType"), new JSONObject(j.optJSONObject("schedule", new JSONObject()).toString()),
                j.optString("credentialsMode"), new Date(j.optLong("created")), new Date(j.optLong("modified")),
                j.optString("createdBy"), j.optString("modifiedBy"));
        // Defaults to true when absent, unlike validateSslCertificates, which defaults to false.
        hook.active = j.optBoolean("active", true);
        return hook;
    }

    public JSONObject toJSON() {
        JSONObject j = new JSONObject();
        j.put("id", id);
        j.put("name", name);
        j.put("folderName", folderName);
        j.put("serviceName", serviceName);
        j.put("serviceType", serviceType);
        j.put("url", url);
        j.put("description", description);
        j.put("payload", payload);
        j.put("validateSslCertificates", validateSslCertificates);
        j.put("authType", authType);
        j.put("schedule", schedule);
        j.put("credentialsMode", credentialsMode);
        // An unset date is written as null and a set one as milliseconds, the form that fromJSON
        // reads back with optLong.
        j.put("created", created == null ? null : created.getTime());
        j.put("modified", modified == null ? null : modified.getTime());
        j.put("createdBy", createdBy);
        j.put("modifiedBy", modifiedBy);
        j.put("active", active);
        return j;
    }

    public String getName() {
        return name;
    }

    /**
     * Activates or deactivates the webhook, recording who changed it and when.
     */
    public void setActive(boolean active, String user) {
        this.active = active;
        this.modifiedBy = user;
        // Each change stamps modified with the current time, so a bulk update gives every webhook
        // a fresh time.
        this.modified = new Date();
    }
}
