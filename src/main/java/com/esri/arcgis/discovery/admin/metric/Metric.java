package com.esri.arcgis.discovery.admin.metric;

/**
 * A Metric resource of the site; the request helpers only read it from a request attribute.
 */
public class Metric {
}
