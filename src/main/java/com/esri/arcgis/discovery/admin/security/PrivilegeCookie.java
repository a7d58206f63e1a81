/*
 * Builds the privilege cookie text by joining user, privilege name and expiry with pipes; for
 * example, user "admin", PUBLISH and expiry 5000 give "admin|PUBLISH|5000".
 */
package com.esri.arcgis.discovery.admin.security;

/**
 * The value of the privilege cookie: user|PRIVILEGE|expiry.
 */
public class PrivilegeCookie {

    private final String user;
    private final Privilege privilege;
    private final long expiry;

    public PrivilegeCookie(String user, Privilege privilege, long expiry) {
        this.user = user;
        this.privilege = privilege;
        this.expiry = expiry;
    }

    @Override
    public String toString() {
        return user + "|" + privilege + "|" + expiry;
    }
}
