<%@ page contentType="text/html; charset=UTF-8" import="java.util.List,com.esri.arcgis.discovery.admin.uploads.Item,com.esri.arcgis.discovery.json.JSONObject,com.esri.arcgis.discovery.admin.rest.AdminRequest,com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes,com.esri.arcgis.discovery.admin.rest.util.AdminMacros" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
    JSONObject supported = (JSONObject) request.getAttribute(RequestScopeAttributes.LIST_OF_SITE_RESOURCES);
    @SuppressWarnings("unchecked")
    List<Item> items = (List<Item>) request.getAttribute(RequestScopeAttributes.ARRAY_OF_ITEMS);
    String registerUrl = AdminMacros.encodeHtml(ar.getFQBaseURL() + "/data/relationalDatastoreTypes/register");
%>
<!DOCTYPE html>
<html><head><title>Register a relational datastore type</title></head>
<body>
<h1>Register a relational datastore type</h1>
<% if (request.getAttribute("operation") != null) { %><p>Operation: <%= AdminMacros.encodeHtml((String) request.getAttribute("operation")) %></p><% } %>
<% for (String message : ar.getMessages()) { %><p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<h2>Supported types</h2>
<% for (String typeId : supported.keySet()) { %>
<form method="post" action="<%= registerUrl %>">
  <input type="hidden" name="type" value="<%= AdminMacros.encodeHtml(typeId) %>">
  <%= AdminMacros.encodeHtml(supported.getJSONObject(typeId).optString("displayName")) %> (<%= AdminMacros.encodeHtml(typeId) %>)
  <input type="submit" value="Register">
</form>
<% } %>
<h2>Uploaded manifests</h2>
<% for (Item item : items) { %>
<form method="post" action="<%= registerUrl %>">
  <input type="hidden" name="itemId" value="<%= AdminMacros.encodeHtml(item.getItemID()) %>">
  <%= AdminMacros.encodeHtml(item.getItemName()) %> (<%= AdminMacros.encodeHtml(item.getItemID()) %>)
  <input type="submit" value="Register">
</form>
<% } %>
</body></html>
