<%@ page contentType="text/html; charset=UTF-8" import="com.esri.arcgis.discovery.admin.rest.util.AdminMacros,com.esri.arcgis.discovery.util.ExceptionUtil" %>
<%
    Object code = request.getAttribute("errorCode");
    int status = code instanceof Integer ? (Integer) code : 500;
    response.setStatus(status);
    Throwable error = (Throwable) request.getAttribute("exception");
    String message = error == null ? "" : ExceptionUtil.stripExceptionString(error);
%>
<!DOCTYPE html>
<html>
<head><title>Error</title></head>
<body>
<h1>Error <%= status %></h1>
<p><%= AdminMacros.encodeHtml(message) %></p>
</body>
</html>
