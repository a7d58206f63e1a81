<%@ page contentType="text/html; charset=UTF-8" import="com.esri.arcgis.discovery.admin.rest.AdminRequest, com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes, com.esri.arcgis.discovery.admin.rest.util.AdminMacros, com.esri.arcgis.discovery.admin.services.Folder, com.esri.arcgis.discovery.admin.services.Service" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
    Folder folder = (Folder) request.getAttribute(RequestScopeAttributes.FOLDER_INFO);
    Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
    String serviceId = (folder.getName().isEmpty() ? "" : folder.getName() + "/") + service.getName() + "." + service.getType();
    String hooksUrl = ar.getFQBaseURL() + "/services/" + serviceId + "/webhooks";
%>
<%
    String uri = (String) request.getAttribute(RequestDispatcher.FORWARD_REQUEST_URI);
    String operation = uri.substring(uri.lastIndexOf('/') + 1);
%>
<!DOCTYPE html>
<html><head><title>Confirm <%= AdminMacros.encodeHtml(operation) %></title></head>
<body>
<h1><%= AdminMacros.encodeHtml(operation) %>: webhooks of <%= AdminMacros.encodeHtml(serviceId) %></h1>
<% for (String message : ar.getMessages()) { %><p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<form method="post">
<p><input type="submit" value="<%= AdminMacros.encodeHtml(operation) %>"></p>
</form>
<p><a href="<%= AdminMacros.encodeHtml(hooksUrl) %>">Cancel</a></p>
</body></html>
