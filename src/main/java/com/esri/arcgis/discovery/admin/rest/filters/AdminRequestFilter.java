/*
 * Wraps the chain so that servlets only need to set attributes. Before the chain, the logger gets
 * a request ID, the Origin header is handled and the parsed AdminRequest is stored. After the
 * chain, any JSON object the servlet left is serialized here, as pretty text, compact JSON or a
 * JSONP call.
 */
package com.esri.arcgis.discovery.admin.rest.filters;

import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;

/**
 * The start of every admin request: request ID, CORS headers and the admin request object;
 * afterwards it writes the JSON answer that the servlet left.
 */
public class AdminRequestFilter implements Filter {

    @Override
    public void init(FilterConfig filterConfig) {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        HttpServletRequest req = (HttpServletRequest) request;
        HttpServletResponse res = (HttpServletResponse) response;
        RequestUtil.setRequestIdOnLogger(req);
        RequestUtil.processOriginHeader(req, res);
        AdminRequest adminRequest;
        try {
            adminRequest = new AdminRequest(req);
        } catch (Exception e) {
            // A bad f value fails here, before the chain, so no servlet runs for it.
            throw new ServletException(e);
        }
        req.setAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ, adminRequest);

        chain.doFilter(req, res);

        Object json = req.getAttribute(RequestScopeAttributes.JSON_RESPONSE);
        // Skipped when the response was already committed, for example by a redirect, or when the
        // attribute is not an org.json JSONObject.
        if (json instanceof JSONObject && !res.isCommitted()) {
            boolean pretty = adminRequest.getResponseFormat() == ResponseFormat.PJSON;
            // PJSON is indented by 2 spaces and sent as text/plain; JSON stays compact.
            String data = pretty ? ((JSONObject) json).toString(2) : json.toString();
            String callback = AdminMacros.encodeHtml(RequestUtil.getParameterIgnoreCase("callback", req));
            if (callback != null) {
                // With callback=cb the body becomes cb({...}); the name first passes through
                // encodeHtml.
                data = callback + "(" + data + ");";
                res.setContentType("application/javascript");
            } else {
                res.setContentType(pretty ? "text/plain" : "application/json");
            }
            res.setCharacterEncoding("UTF-8");
            res.getWriter().write(data);
        }
    }
}
