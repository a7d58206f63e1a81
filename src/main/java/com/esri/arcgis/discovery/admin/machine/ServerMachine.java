package com.esri.arcgis.discovery.admin.machine;

/**
 * A ServerMachine resource of the site; the request helpers only read it from a request attribute.
 */
public class ServerMachine {
}
