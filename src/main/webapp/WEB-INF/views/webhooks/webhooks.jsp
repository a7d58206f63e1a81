<%@ page contentType="text/html; charset=UTF-8" import="java.util.Set, com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHook, com.esri.arcgis.discovery.admin.rest.AdminRequest, com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes, com.esri.arcgis.discovery.admin.rest.util.AdminMacros, com.esri.arcgis.discovery.admin.services.Folder, com.esri.arcgis.discovery.admin.services.Service" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
    Folder folder = (Folder) request.getAttribute(RequestScopeAttributes.FOLDER_INFO);
    Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
    String serviceId = (folder.getName().isEmpty() ? "" : folder.getName() + "/") + service.getName() + "." + service.getType();
    String hooksUrl = ar.getFQBaseURL() + "/services/" + serviceId + "/webhooks";
%>
<%
    @SuppressWarnings("unchecked")
    Set<GISServiceWebHook> hooks = (Set<GISServiceWebHook>) request.getAttribute(RequestScopeAttributes.GIS_SERVICE_WEBHOOKS);
%>
<!DOCTYPE html>
<html><head><title>Webhooks</title></head>
<body>
<h1>Webhooks of <%= AdminMacros.encodeHtml(serviceId) %></h1>
<% for (String message : ar.getMessages()) { %><p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<ul>
<% for (GISServiceWebHook hook : hooks) { %>
<li><a href="<%= AdminMacros.encodeHtml(hooksUrl + "/" + hook.getName()) %>"><%= AdminMacros.encodeHtml(hook.getName()) %></a>
  (<%= hook.toJSON().getBoolean("active") ? "active" : "inactive" %>)</li>
<% } %>
</ul>
<p><a href="<%= AdminMacros.encodeHtml(hooksUrl) %>/create">create</a>
| <a href="<%= AdminMacros.encodeHtml(hooksUrl) %>/activateAll">activateAll</a>
| <a href="<%= AdminMacros.encodeHtml(hooksUrl) %>/deactivateAll">deactivateAll</a>
| <a href="<%= AdminMacros.encodeHtml(hooksUrl) %>/deleteAll">deleteAll</a></p>
</body></html>
