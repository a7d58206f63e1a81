<%@ page contentType="text/html; charset=UTF-8" import="org.json.JSONArray,com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType,com.esri.arcgis.discovery.admin.rest.AdminRequest,com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes,com.esri.arcgis.discovery.admin.rest.util.AdminMacros" %>
<%
    AdminRequest ar = (AdminRequest) request.getAttribute("adminRequestObj");
    RelationalDatastoreType type = (RelationalDatastoreType) request.getAttribute(RequestScopeAttributes.RDT_ITEM);
    JSONArray services = (JSONArray) request.getAttribute(RequestScopeAttributes.RDT_DEPENDENT_SERVICES);
    boolean admin = "ADMINISTER".equals(request.getAttribute(RequestScopeAttributes.PRIVILEGE));
%>
<!DOCTYPE html>
<html><head><title>Relational datastore type</title></head>
<body>
<h1>Relational datastore type</h1>
<% for (String message : ar.getMessages()) { %><p class="message"><%= AdminMacros.encodeHtml(message) %></p>
<% } %>
<% if (type != null) {
    String typeUrl = AdminMacros.encodeHtml(ar.getFQBaseURL() + "/data/relationalDatastoreTypes/" + type.getId()); %>
<p>Id: <%= AdminMacros.encodeHtml(type.getId()) %><%= type.isUploadedItemRequired() ? " (custom, uploaded item " + AdminMacros.encodeHtml(type.getUploadedItemId()) + ")" : "" %></p>
<pre><%= AdminMacros.encodeHtml(type.getJSONObject("info").toString(2)) %></pre>
<h2>Dependent services</h2>
<ul>
<% for (int i = 0; services != null && i < services.length(); i++) { %><li><%= AdminMacros.encodeHtml(services.getString(i)) %></li>
<% } %>
</ul>
<% if (admin) { %><p><a href="<%= typeUrl %>/edit">edit</a> | <a href="<%= typeUrl %>/unregister">unregister</a></p><% } %>
<% } %>
</body></html>
