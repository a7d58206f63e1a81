package com.esri.arcgis.discovery.admin.cluster;

/**
 * A Cluster resource of the site; the request helpers only read it from a request attribute.
 */
public class Cluster {
}
