<%@ page contentType="text/html; charset=UTF-8" import="com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHook, org.json.JSONObject, com.esri.arcgis.discovery.admin.rest.AdminRequest, com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes, com.esri.arcgis.discovery.admin.rest.util.AdminMacros, com.esri.arcgis.discovery.admin.services.Folder, com.esri.arcgis.discovery.admin.services.Service" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
    Folder folder = (Folder) request.getAttribute(RequestScopeAttributes.FOLDER_INFO);
    Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
    String serviceId = (folder.getName().isEmpty() ? "" : folder.getName() + "/") + service.getName() + "." + service.getType();
    String hooksUrl = ar.getFQBaseURL() + "/services/" + serviceId + "/webhooks";
%>
<%
    JSONObject hook = ((GISServiceWebHook) request.getAttribute(RequestScopeAttributes.GIS_SERVICE_WEBHOOK)).toJSON();
%>
<!DOCTYPE html>
<html><head><title>Webhook <%= AdminMacros.encodeHtml(hook.optString("name")) %></title></head>
<body>
<h1>Webhook <%= AdminMacros.encodeHtml(hook.optString("name")) %></h1>
<% for (String message : ar.getMessages()) { %><p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<table>
<% for (String key : hook.keySet()) { %>
<tr><td><%= AdminMacros.encodeHtml(key) %></td><td><%= AdminMacros.encodeHtml(String.valueOf(hook.get(key))) %></td></tr>
<% } %>
</table>
<p><a href="<%= AdminMacros.encodeHtml(hooksUrl) %>">Webhooks of <%= AdminMacros.encodeHtml(serviceId) %></a></p>
</body></html>
