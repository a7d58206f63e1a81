<%@ page contentType="text/html; charset=UTF-8" import="com.esri.arcgis.discovery.admin.rest.AdminRequest, com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes, com.esri.arcgis.discovery.admin.rest.util.AdminMacros, com.esri.arcgis.discovery.admin.services.Folder, com.esri.arcgis.discovery.admin.services.Service" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
    Folder folder = (Folder) request.getAttribute(RequestScopeAttributes.FOLDER_INFO);
    Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
    String serviceId = (folder.getName().isEmpty() ? "" : folder.getName() + "/") + service.getName() + "." + service.getType();
    String hooksUrl = ar.getFQBaseURL() + "/services/" + serviceId + "/webhooks";
%>
<!DOCTYPE html>
<html><head><title>Webhooks Not Supported</title></head>
<body>
<h1>Webhooks are not supported by <%= AdminMacros.encodeHtml(serviceId) %></h1>
<% for (String message : ar.getMessages()) { %><p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<p><a href="<%= AdminMacros.encodeHtml(hooksUrl) %>">Webhooks of <%= AdminMacros.encodeHtml(serviceId) %></a></p>
</body></html>
