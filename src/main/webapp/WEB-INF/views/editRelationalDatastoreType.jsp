<%@ page contentType="text/html; charset=UTF-8" import="org.json.JSONObject,com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType,com.esri.arcgis.discovery.admin.rest.AdminRequest,com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes,com.esri.arcgis.discovery.admin.rest.util.AdminMacros" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
    RelationalDatastoreType type = (RelationalDatastoreType) request.getAttribute(RequestScopeAttributes.DATA_STORE_ITEM);
%>
<!DOCTYPE html>
<html><head><title>Edit a relational datastore type</title></head>
<body>
<h1>Edit a relational datastore type</h1>
<% for (String message : ar.getMessages()) { %><p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<% if (type != null) {
    JSONObject dialectInfo = type.getJSONObject("info").optJSONObject("dialectInfo"); %>
<p>Id: <%= AdminMacros.encodeHtml(type.getId()) %></p>
<form method="post">
  <label>Dialect info (JSON object)<br><textarea name="properties" rows="10" cols="60"><%= AdminMacros.encodeHtml(dialectInfo == null ? "{}" : dialectInfo.toString(2)) %></textarea></label><br>
  <input type="submit" value="Save">
</form>
<% } %>
</body></html>
