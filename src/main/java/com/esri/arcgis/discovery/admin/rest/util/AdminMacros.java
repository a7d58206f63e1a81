/*
 * Static steps that the admin servlets reuse to finish a request. They build success and error
 * JSON bodies, store them in the JSON response attribute for AdminRequestFilter, refuse non-POST
 * calls, answer collected messages and redirect relative to the current URL. Methods that answer
 * return whether they did, so the servlet knows to stop. Redirect targets come from
 * AdminRequest.getFQRequestURL with the query removed.
 */
package com.esri.arcgis.discovery.admin.rest.util;

import com.esri.arcgis.discovery.admin.SiteReadOnlyException;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResourceNotFoundException;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Steps that the admin servlets share: JSON answers, POST-only checks, messages and redirects.
 */
public class AdminMacros {

    public static String encodeHtml(String text) {
        if (text == null) {
            return null;
        }
        // & is replaced first, so the entities added after it are not encoded again: <a&b> becomes
        // &lt;a&amp;b&gt;.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static JSONObject createJSONErrorObject(String[] messages) {
        JSONObject json = new JSONObject();
        json.put("status", "error");
        JSONArray array = new JSONArray();
        for (String message : messages) {
            array.put(message);
        }
        json.put("messages", array);
        return json;
    }

    public static JSONObject createJSONSuccessObject(Map<String, ?> extra) {
        JSONObject json = new JSONObject();
        json.put("status", "success");
        if (extra != null) {
            // Entries are added after status, so an extra status key replaces success.
            for (Map.Entry<String, ?> entry : extra.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
        }
        return json;
    }

    public static void setJSONResponseSuccess(Map<String, ?> extra, HttpServletRequest req) {
        req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, createJSONSuccessObject(extra));
    }

    public static void sendJSONResponseSuccess(JSONObject json, HttpServletRequest req) {
        // Changes the caller's object in place rather than copying it.
        json.put("status", "success");
        req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, json);
    }

    /**
     * True for a POST; otherwise HTML forwards to the path and JSON answers an error, and false.
     */
    public static boolean postOnlyOperation(HttpServletRequest req, HttpServletResponse res, ServletContext ctx,
            String path, String message) throws Exception {
        // POST in any letter case passes; for other methods the caller must stop when false comes
        // back.
        if ("POST".equalsIgnoreCase(req.getMethod())) {
            return true;
        }
        if (RequestUtil.getAdminRequest(req).getResponseFormat() == ResponseFormat.HTML) {
            ctx.getRequestDispatcher(path).forward(req, res);
        } else {
            // Example: a GET with f=json and no message stores {"status":"error","messages":[the
            // POST-only text]}.
            String text = message != null ? message : AdminRestLogCode.POST_ONLY.message();
            req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, createJSONErrorObject(new String[] {text}));
        }
        return false;
    }

    /**
     * When the admin request has messages, answers them (JSON error, or HTML forward to the path) and returns true.
     */
    public static boolean sendMessagesIfNotEmpty(HttpServletRequest req, HttpServletResponse res, ServletContext ctx,
            String path) throws Exception {
        AdminRequest ar = RequestUtil.getAdminRequest(req);
        // Messages are read from the shared AdminRequest, where addMessage put them earlier.
        if (!ar.hasMessages()) {
            return false;
        }
        if (ar.getResponseFormat() == ResponseFormat.HTML) {
            ctx.getRequestDispatcher(path).forward(req, res);
        } else {
            req.setAttribute(RequestScopeAttributes.JSON_RESPONSE,
                    createJSONErrorObject(ar.getMessages().toArray(new String[0])));
        }
        return true;
    }

    public static void redirectToParent(HttpServletRequest req, HttpServletResponse res) throws Exception {
        res.sendRedirect(parentOf(requestPath(req)));
    }

    public static void redirectToGrandParent(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Goes two levels up: .../admin/a/b redirects to .../admin.
        res.sendRedirect(parentOf(parentOf(requestPath(req))));
    }

    public static void redirectToCreatedResource(String id, HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        // The id is URL-encoded and placed under the parent: .../webhooks/new with id h1 goes to
        // .../webhooks/h1.
        res.sendRedirect(parentOf(requestPath(req)) + "/" + RequestUtil.encodeUrl(id));
    }

    public static void redirectToURL(String url, HttpServletRequest req, HttpServletResponse res) throws Exception {
        res.sendRedirect(url);
    }

    public static void throwResourceNotFoundException(String resource) throws ResourceNotFoundException {
        // Builds the 404 message with the resource filled into the not-found template.
        throw new ResourceNotFoundException(AdminRestLogCode.RESOURCE_NOT_FOUND.params(resource).message());
    }

    public static void assertSiteReadOnly(boolean siteReadOnly) throws SiteReadOnlyException {
        // Throws SiteReadOnlyException (403) when siteReadOnly is true and returns otherwise.
        if (siteReadOnly) {
            throw new SiteReadOnlyException(AdminRestLogCode.SITE_READ_ONLY.message());
        }
    }

    private static String requestPath(HttpServletRequest req) throws Exception {
        String url = RequestUtil.getAdminRequest(req).getFQRequestURL();
        int query = url.indexOf('?');
        // Drops the query string, so the parent steps work on path segments only.
        return query < 0 ? url : url.substring(0, query);
    }

    private static String parentOf(String url) {
        // One trailing slash is ignored, so .../a/b/ and .../a/b both give .../a. The URL must
        // contain a slash, which the scheme separator of a full URL provides.
        String trimmed = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        return trimmed.substring(0, trimmed.lastIndexOf('/'));
    }
}
