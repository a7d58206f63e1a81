/*
 * Attribute name constants shared by the admin filters, servlets and views; the writer and the
 * reader of an attribute must use the same constant.
 */
package com.esri.arcgis.discovery.admin.rest;

/**
 * Names of the request attributes that the filters, servlets and views share.
 */
public final class RequestScopeAttributes {

    /**
     * Set by AdminRequestFilter before the chain runs, so it exists for everything downstream.
     */
    public static final String ADMIN_REQUEST_OBJ = "adminRequestObj";
    public static final String ARRAY_OF_ITEMS = "arrayOfItems";
    public static final String CLUSTER = "cluster";
    public static final String DATA_STORE_ITEM = "dataStoreItem";
    public static final String ERROR_CODE = "errorCode";
    public static final String EXCEPTION = "exception";
    public static final String FOLDER_INFO = "folderInfo";
    /**
     * Read by GISServiceWebhookServlet, which casts it to GISServiceWebHook.
     */
    public static final String GIS_SERVICE_WEBHOOK = "gisServiceWebhook";
    public static final String GIS_SERVICE_WEBHOOKS = "gisServiceWebhooks";
    /**
     * Read back by AdminRequestFilter after the chain and written to the response if nothing was
     * committed yet.
     */
    public static final String JSON_RESPONSE = "jsonResponse";
    public static final String LIST_OF_SITE_RESOURCES = "listOfSiteResources";
    public static final String MACHINE = "machine";
    public static final String METRIC = "metric";
    public static final String PRIVILEGE = "privilege";
    public static final String RDT_DEPENDENT_SERVICES = "rdtDependentServices";
    public static final String RDT_ITEM = "rdtItem";
    public static final String REDIRECT = "redirect";
    public static final String ROOT_ITEMS = "rootItems";
    /**
     * Set together with FOLDER_INFO by ServiceResourceFilter once the path resolves.
     */
    public static final String SERVICE = "service";
    public static final String WEBHOOK = "webhook";

    private RequestScopeAttributes() {
    }
}
