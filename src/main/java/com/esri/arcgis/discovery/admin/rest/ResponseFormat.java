/*
 * The formats that the f parameter selects; AdminRequest refuses FILE.
 */
package com.esri.arcgis.discovery.admin.rest;

/**
 * The formats a resource answers in.
 */
public enum ResponseFormat {
    HTML, JSON, PJSON, FILE
}
