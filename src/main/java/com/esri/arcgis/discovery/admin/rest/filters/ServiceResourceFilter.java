/*
 * Consumes the leading path tokens that name a service's webhooks and passes the rest on. It
 * resolves an optional folder, then name.type through ServiceManager, and requires the literal
 * webhooks next. It then removes the used tokens from the shared AdminRequest list and stores the
 * folder and service as attributes before the chain runs. Any miss stops the request with a
 * wrapped ResourceNotFoundException.
 */
package com.esri.arcgis.discovery.admin.rest.filters;

import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResourceNotFoundException;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceManager;

import java.io.IOException;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Resolves the leading tokens [folder/]name.type/webhooks to the folder and the service, and removes them.
 */
public class ServiceResourceFilter implements Filter {

    @Override
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        try {
            List<String> tokens = RequestUtil.getAdminRequest((HttpServletRequest) request).getURITokens();
            ServiceManager serviceManager = SiteManager.getInstance().getServiceManager();
            String folder = "";
            int used = 0;
            // A first token without a dot is a folder; a first token with a dot is a service in
            // the root folder, which is named by the empty string.
            if (!tokens.isEmpty() && !tokens.get(0).contains(".")) {
                folder = tokens.get(used++);
                if (!serviceManager.folderExists(folder)) {
                    throw notFound(folder);
                }
            }
            // lastIndexOf below 1 rejects a token with no dot or with only a leading dot, such as
            // .MapServer.
            if (tokens.size() <= used || tokens.get(used).lastIndexOf('.') < 1) {
                throw notFound(String.join("/", tokens));
            }
            String serviceToken = tokens.get(used++);
            int dot = serviceToken.lastIndexOf('.');
            // Splits at the last dot: Roads.FeatureServer gives the name Roads and the type
            // FeatureServer.
            Service service = serviceManager.getService(folder, serviceToken.substring(0, dot),
                    serviceToken.substring(dot + 1));
            if (service == null) {
                throw notFound(serviceToken);
            }
            if (tokens.size() <= used || !tokens.get(used++).equalsIgnoreCase("webhooks")) {
                throw notFound(String.join("/", tokens));
            }
            // For maps/Roads.FeatureServer/webhooks/h1, used is 3, which leaves only h1 for later
            // servlets.
            tokens.subList(0, used).clear();
            request.setAttribute(RequestScopeAttributes.FOLDER_INFO, new Folder(folder));
            request.setAttribute(RequestScopeAttributes.SERVICE, service);
        } catch (ServletException e) {
            // Keeps the not-found errors wrapped once, instead of wrapping them again below.
            throw e;
        } catch (Exception e) {
            throw new ServletException(e);
        }
        chain.doFilter(request, response);
    }

    private static ServletException notFound(String resource) {
        return new ServletException(new ResourceNotFoundException(
                AdminRestLogCode.RESOURCE_NOT_FOUND.params(resource).message()));
    }
}
