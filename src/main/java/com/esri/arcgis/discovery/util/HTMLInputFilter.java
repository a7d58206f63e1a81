/*
 * Escapes only the angle brackets, so <b> becomes &lt;b&gt;; null passes through as null.
 */
package com.esri.arcgis.discovery.util;

/**
 * Filters request input so that it can not carry HTML tags.
 */
public class HTMLInputFilter {

    public String filter(String input) {
        if (input == null) {
            return null;
        }
        return input.replace("<", "&lt;").replace(">", "&gt;");
    }
}
