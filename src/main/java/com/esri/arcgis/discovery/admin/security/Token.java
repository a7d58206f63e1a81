/*
 * Carries the token string from generateToken back to the caller, without the parameters kept on
 * the server.
 */
package com.esri.arcgis.discovery.admin.security;

/**
 * A token handed out at login.
 */
public class Token {

    private final String tokenString;

    public Token(String tokenString) {
        this.tokenString = tokenString;
    }

    public String getTokenString() {
        return tokenString;
    }
}
