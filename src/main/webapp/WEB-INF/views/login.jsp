<%@ page contentType="text/html; charset=UTF-8" import="com.esri.arcgis.discovery.admin.SiteManager,com.esri.arcgis.discovery.admin.rest.AdminRequest,com.esri.arcgis.discovery.admin.rest.util.AdminMacros" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
    boolean federated = SiteManager.getInstance().getSecurityManager().isFederatedServer();
    String query = request.getQueryString();
%>
<!DOCTYPE html>
<html>
<head><title>Login</title></head>
<body>
<h1>Login</h1>
<% for (String message : ar.getMessages()) { %>
<p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<form method="post" action="<%= request.getContextPath() %>/login<%= query == null ? "" : "?" + AdminMacros.encodeHtml(query) %>">
<% if (federated) { %>
  <label>Portal token <input type="text" name="token"></label>
<% } else { %>
  <label>Username <input type="text" name="username"></label>
  <label>Password <input type="password" name="password"></label>
<% } %>
  <input type="submit" value="Login">
</form>
</body>
</html>
