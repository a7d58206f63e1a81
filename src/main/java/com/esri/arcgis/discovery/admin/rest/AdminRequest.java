/*
 * Wraps one admin HTTP request: it parses the path tokens and response format once, in the
 * constructor, and looks up the caller lazily. AdminRequestFilter builds it before the chain and
 * stores it as a request attribute, so all filters and servlets share one instance.
 * ServiceResourceFilter removes leading tokens from its live list. The message list collects
 * errors that AdminMacros answers later.
 */
package com.esri.arcgis.discovery.admin.rest;

import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.InvalidTokenException;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.security.TokenParams;
import com.esri.arcgis.discovery.admin.security.UnsupportedFormatException;
import com.esri.arcgis.discovery.admin.security.portal.ArcGISPortal;
import com.esri.arcgis.discovery.admin.util.CookieFactory;
import com.esri.arcgis.discovery.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.MappingMatch;

/**
 * One request to the admin resources: its path tokens, format, caller and messages.
 */
public class AdminRequest {

    public static final String TOKEN_COOKIE = "ADMIN_TOKEN";
    public static final String PORTAL_TOKEN_COOKIE = "ADMIN_PORTAL_TOKEN";
    public static final String PRIVILEGE_COOKIE = "ADMIN_PRIVILEGE";

    private final HttpServletRequest request;
    /**
     * Path segments with the empty ones dropped; the list is returned live, so callers may consume
     * leading tokens.
     */
    private final List<String> uriTokens = new ArrayList<String>();
    private final ResponseFormat responseFormat;
    private final List<String> messages = new ArrayList<String>();
    private TokenParams caller;
    /**
     * Set only after a lookup finishes, so a null caller is cached too and not looked up again.
     */
    private boolean callerLookedUp;

    public AdminRequest(HttpServletRequest request) throws UnsupportedFormatException {
        this.request = request;
        // With the default servlet mapping the path is in the servlet path, otherwise in the path
        // info; for example, "/a//b/" yields the tokens a and b.
        String path = request.getHttpServletMapping().getMappingMatch() == MappingMatch.DEFAULT
                ? request.getServletPath() : request.getPathInfo();
        if (path != null) {
            for (String token : path.split("/")) {
                if (!token.isEmpty()) {
                    uriTokens.add(token);
                }
            }
        }
        String format = RequestUtil.getParameterIgnoreCase("f", request);
        try {
            // No f parameter means HTML. f=pjson is normalized with StringUtil.UPPER to PJSON,
            // while an unknown value such as xml fails valueOf and is reported as unsupported.
            responseFormat = format == null ? ResponseFormat.HTML
                    : ResponseFormat.valueOf(StringUtil.normalize(format, StringUtil.UPPER));
        } catch (IllegalArgumentException e) {
            throw new UnsupportedFormatException(AdminRestLogCode.UNSUPPORTED_FORMAT.params(format).message());
        }
        // FILE is a valid enum name, but it is refused as a request format here.
        if (responseFormat == ResponseFormat.FILE) {
            throw new UnsupportedFormatException(AdminRestLogCode.UNSUPPORTED_FORMAT.params(format).message());
        }
    }

    public List<String> getURITokens() {
        return uriTokens;
    }

    public ResponseFormat getResponseFormat() {
        return responseFormat;
    }

    public String getFQBaseURL() {
        return request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort()
                + request.getContextPath();
    }

    public String getFQRequestURL() {
        String url = getFQBaseURL() + request.getServletPath()
                + (request.getPathInfo() == null ? "" : request.getPathInfo());
        return request.getQueryString() == null ? url : url + "?" + request.getQueryString();
    }

    public Cookie getTokenCookie() {
        Cookie cookie = findCookie(TOKEN_COOKIE);
        // The admin token cookie wins over the portal one when both are present.
        return cookie != null ? cookie : findCookie(PORTAL_TOKEN_COOKIE);
    }

    public Cookie getPrivilegeCookie() {
        return findCookie(PRIVILEGE_COOKIE);
    }

    public String getLoggedInUser() throws InvalidTokenException {
        TokenParams params = getCaller();
        return params == null ? null : params.getUsername();
    }

    public Privilege getLoggedInPrivilege() throws InvalidTokenException {
        TokenParams params = getCaller();
        return params == null ? null : params.getPrivilege();
    }

    public boolean isLoggedInAdmin() throws InvalidTokenException {
        return getLoggedInPrivilege() == Privilege.ADMINISTER;
    }

    public boolean isWebAdaptorRequest() {
        // Any X-Forwarded-Host header, whatever its value, marks the request as coming through the
        // web adaptor.
        return request.getHeader("X-Forwarded-Host") != null;
    }

    public void addMessage(String message) {
        messages.add(message);
    }

    public boolean hasMessages() {
        return !messages.isEmpty();
    }

    public List<String> getMessages() {
        return messages;
    }

    /**
     * The caller from the token parameter (an unknown or expired one fails), the token cookie,
     * or the portal token cookie checked with the portal; null when not logged in.
     */
    private TokenParams getCaller() throws InvalidTokenException {
        if (callerLookedUp) {
            return caller;
        }
        try {
            String token = RequestUtil.getParameterIgnoreCase("token", request);
            Cookie tokenCookie = findCookie(TOKEN_COOKIE);
            Cookie portalCookie = findCookie(PORTAL_TOKEN_COOKIE);
            // A token parameter takes precedence over both cookies; unlike a cookie, an unknown
            // token here is an error rather than no caller.
            if (token != null) {
                caller = SiteManager.getInstance().getSecurityManager().getTokenParams(token);
                if (caller == null) {
                    throw new InvalidTokenException(AdminRestLogCode.INVALID_TOKEN.message());
                }
            } else if (tokenCookie != null) {
                // Only the part of the cookie value before the first | is used as the token.
                caller = SiteManager.getInstance().getSecurityManager()
                        .getTokenParams(tokenCookie.getValue().split("\\|")[0]);
            } else if (portalCookie != null) {
                // The limit of 2 keeps any further | in the second part: "a|b|c" gives a and b|c,
                // and a value without | leaves the caller null.
                String[] parts = portalCookie.getValue().split("\\|", 2);
                ArcGISPortal portal = ArcGISPortal.getArcGISPortal(
                        SiteManager.getInstance().getSecurityManager().getSecurityConfig());
                caller = portal == null || parts.length < 2 ? null : portal.validateToken(parts[0], parts[1]);
            }
        } catch (InvalidTokenException e) {
            // Rethrown before the flag is set, so a later call repeats the lookup and fails again.
            throw e;
        } catch (Exception e) {
            // Any other failure, such as a missing config store or a portal error, is treated as
            // not logged in.
            caller = null;
        }
        callerLookedUp = true;
        return caller;
    }

    private Cookie findCookie(String name) {
        Cookie[] cookies = request.getCookies();
        for (int i = 0; cookies != null && i < cookies.length; i++) {
            if (cookies[i].getName().equals(name)) {
                // Returns a cookie that CookieFactory builds from the name and value alone.
                return CookieFactory.createNewCookie(name, cookies[i].getValue(), false);
            }
        }
        return null;
    }
}
