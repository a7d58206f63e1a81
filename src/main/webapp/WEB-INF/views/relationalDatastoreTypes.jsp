<%@ page contentType="text/html; charset=UTF-8" import="com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType,com.esri.arcgis.discovery.admin.rest.AdminRequest,com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes,com.esri.arcgis.discovery.admin.rest.util.AdminMacros" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
    RelationalDatastoreType[] types = (RelationalDatastoreType[]) request.getAttribute(RequestScopeAttributes.ROOT_ITEMS);
    boolean admin = "ADMINISTER".equals(request.getAttribute(RequestScopeAttributes.PRIVILEGE));
    String typesUrl = ar.getFQBaseURL() + "/data/relationalDatastoreTypes";
%>
<!DOCTYPE html>
<html><head><title>Relational datastore types</title></head>
<body>
<h1>Relational datastore types</h1>
<% for (String message : ar.getMessages()) { %><p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<ul>
<% for (RelationalDatastoreType type : types) { %>
<li><a href="<%= AdminMacros.encodeHtml(typesUrl + "/" + type.getId()) %>"><%= AdminMacros.encodeHtml(type.getId()) %></a>
  <%= AdminMacros.encodeHtml(type.getJSONObject("info").getJSONObject("typeInfo").optString("displayName")) %>
  <%= type.isUploadedItemRequired() ? "(custom)" : "" %></li>
<% } %>
</ul>
<% if (admin) { %><p><a href="<%= AdminMacros.encodeHtml(typesUrl) %>/register">register</a></p><% } %>
</body></html>
