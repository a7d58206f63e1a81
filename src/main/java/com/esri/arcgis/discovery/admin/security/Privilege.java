/*
 * Ranks user privileges with the numbers 1 to 3, so comparing value() puts ACCESS below PUBLISH
 * and PUBLISH below ADMINISTER.
 */
package com.esri.arcgis.discovery.admin.security;

/**
 * Privileges of a user, from the lowest to the highest.
 */
public enum Privilege {
    ACCESS(1), PUBLISH(2), ADMINISTER(3);

    private final int value;

    Privilege(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
