<%@ page contentType="text/html; charset=UTF-8" import="com.esri.arcgis.discovery.admin.rest.AdminRequest, com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes, com.esri.arcgis.discovery.admin.rest.util.AdminMacros, com.esri.arcgis.discovery.admin.services.Folder, com.esri.arcgis.discovery.admin.services.Service" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
    Folder folder = (Folder) request.getAttribute(RequestScopeAttributes.FOLDER_INFO);
    Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
    String serviceId = (folder.getName().isEmpty() ? "" : folder.getName() + "/") + service.getName() + "." + service.getType();
    String hooksUrl = ar.getFQBaseURL() + "/services/" + serviceId + "/webhooks";
%>
<!DOCTYPE html>
<html><head><title>Create Webhook</title></head>
<body>
<h1>Create a webhook for <%= AdminMacros.encodeHtml(serviceId) %></h1>
<% for (String message : ar.getMessages()) { %><p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<form method="post" action="<%= AdminMacros.encodeHtml(hooksUrl) %>/create">
<p>Name: <input type="text" name="hookName"></p>
<p>URL: <input type="text" name="hookUrl"></p>
<p>Description: <input type="text" name="hookDescription"></p>
<p>Payload (JSON): <textarea name="hookPayload"></textarea></p>
<p>Authentication: <select name="authType"><option>none</option><option>basic</option></select></p>
<p>Credentials: <select name="credentialsMode"><option>omit</option><option>include</option></select></p>
<p><input type="checkbox" name="validateSslCertificates" value="true"> Validate SSL certificates</p>
<p>Schedule (JSON): <textarea name="schedule"></textarea></p>
<p><input type="submit" value="Create"></p>
</form>
</body></html>
