<%@ page contentType="text/html; charset=UTF-8" import="com.esri.arcgis.discovery.admin.rest.AdminRequest,com.esri.arcgis.discovery.admin.rest.util.AdminMacros" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
%>
<!DOCTYPE html>
<html><head><title>Unregister a relational datastore type</title></head>
<body>
<h1>Unregister a relational datastore type</h1>
<% for (String message : ar.getMessages()) { %><p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<form method="post">
  <input type="submit" value="Unregister">
</form>
</body></html>
