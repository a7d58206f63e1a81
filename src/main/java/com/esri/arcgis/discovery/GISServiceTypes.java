/*
 * Kinds of GIS service the discovery code names; there is currently one.
 */
package com.esri.arcgis.discovery;

/**
 * Types of GIS services.
 */
public enum GISServiceTypes {
    RelationalCatalogServer
}
