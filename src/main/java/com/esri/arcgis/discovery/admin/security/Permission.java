/*
 * Holds one access rule as an immutable value: who, on which resource URL, for which operation,
 * and whether it is allowed. The constructor wraps the flag and the URL in the nested Rule and
 * Resource. Each of these renders itself in its own way: Rule as JSON and Resource as an optional
 * child URL.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.json.JSONObject;

/**
 * A permission: a principal may (or may not) run an operation on a resource.
 */
public class Permission {

    private final String principal;
    private final Rule rule;
    private final Resource resource;
    private final String operation;

    public Permission(String principal, boolean allow, String resourceURL, String operation) {
        this.principal = principal;
        this.rule = new Rule(allow);
        this.resource = new Resource(resourceURL);
        this.operation = operation;
    }

    public String getPrincipal() {
        return principal;
    }

    public Rule getRule() {
        return rule;
    }

    public Resource getResource() {
        return resource;
    }

    public String getOperation() {
        return operation;
    }

    /**
     * Whether the permission allows or denies.
     */
    public static class Rule {

        private final boolean allow;

        Rule(boolean allow) {
            this.allow = allow;
        }

        public JSONObject toJSON() {
            JSONObject json = new JSONObject();
            // Written under the key isAllowed; for example, a deny rule gives {"isAllowed":
            // false}.
            json.put("isAllowed", allow);
            return json;
        }
    }

    /**
     * The resource a permission is set on, by its URL under the root.
     */
    public static class Resource {

        private final String url;

        Resource(String url) {
            this.url = url;
        }

        public String getChildURLAsNullIfRoot() {
            // Null, empty and "/" all mean the root and yield null, while any other URL, such as
            // "/services/Maps", is returned unchanged.
            return url == null || url.isEmpty() || url.equals("/") ? null : url;
        }
    }
}
