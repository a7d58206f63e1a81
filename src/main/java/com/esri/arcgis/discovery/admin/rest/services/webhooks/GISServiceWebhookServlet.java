/*
 * Answers for a single service webhook that is already on the request. JSON formats hand a client
 * copy to AdminRequestFilter; other formats forward to the webhook JSP.
 */
package com.esri.arcgis.discovery.admin.rest.services.webhooks;

import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHook;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Shows the one webhook that the collection servlet put on the request (reached by its servlet name).
 */
public class GISServiceWebhookServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        AdminRequest adminReq;
        try {
            // A failure to get the shared AdminRequest surfaces as a ServletException.
            adminReq = RequestUtil.getAdminRequest(req);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        GISServiceWebHook webhook = (GISServiceWebHook) req.getAttribute(RequestScopeAttributes.GIS_SERVICE_WEBHOOK);
        switch (adminReq.getResponseFormat()) {
            case JSON:
            case PJSON:
                // Only sets the attribute, with a JSON payload turned into an object;
                // AdminRequestFilter writes it after this servlet returns.
                req.setAttribute(RequestScopeAttributes.JSON_RESPONSE,
                        GISServiceWebhooksHelper.returnFixedWebhook(webhook.toJSON()));
                break;
            // HTML is the only other format that reaches here, since AdminRequest refuses FILE.
            default:
                getServletContext().getRequestDispatcher("/WEB-INF/views/webhooks/webhook.jsp").forward(req, resp);
        }
    }
}
