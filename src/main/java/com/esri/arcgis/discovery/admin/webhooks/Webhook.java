package com.esri.arcgis.discovery.admin.webhooks;

/**
 * A Webhook resource of the site; the request helpers only read it from a request attribute.
 */
public class Webhook {
}
