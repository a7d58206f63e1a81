package com.esri.arcgis.discovery.admin.rest.util;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.client.AdminClient;
import com.esri.arcgis.discovery.admin.client.AdminClientException;
import com.esri.arcgis.discovery.admin.cluster.Cluster;
import com.esri.arcgis.discovery.admin.machine.ServerMachine;
import com.esri.arcgis.discovery.admin.metric.Metric;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.security.SecurityConfig;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.system.SystemProperties;
import com.esri.arcgis.discovery.admin.webhooks.Webhook;
import com.esri.arcgis.discovery.logging.LogCode;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.impl.LogMessage;
import com.esri.arcgis.discovery.util.FileUtil;
import com.esri.arcgis.discovery.util.HTMLInputFilter;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Helper utility class for HTTP request operations.
 *
 */
public class RequestUtil {

  public static final String TOMCAT_DEFAULT_ENCODING = "";

  /**
  * Encodes the given input and returns the encoded String
  * @param  input that needs to be converted into ASCII bytes
  * @return returns the encoded URL
  */
  public static String encodeUrl(final String input) {
    String encoded = null;

    try {
      encoded = URLEncoder.encode(input, decodeString(18883, -17180));
    }
    catch (final Exception e) {
      encoded = input;
    }
    return encoded;
  }

  /**
  * Encodes the given input by RFC 3986
  * @param  input that needs to be converted into ASCII bytes
  * @return returns the encoded URL
  */
  public static String encodeUrl(final String input, final boolean RFC3986) {
    String encoded = null;

    try {
      encoded = URLEncoder.encode(input, decodeString(18883, -17180));

      if (encoded != null) {
        encoded = encoded.replaceAll(decodeString(18943, -20932), decodeString(18906, -12080));
      }
    }
    catch (final Exception e) {
      encoded = input;
    }
    return encoded;
  }

  /**
   * Encodes the given input and returns the encoded String but does ignore the slashes
   * @param  input that needs to be converted into ASCII bytes
   * @return returns the encoded URL
   */
  public static String encodeUrlIgnoreSlashes(final String input) {
    String encoded = null;
    final String delim = "/";
    final List<String> inputList = new ArrayList<String>();

    try {

      if (input == null) {
        return input;
      }

      final String tempInput[] = input.split(delim);
      for (final String str : tempInput) {
        final String tmp = URLEncoder.encode(str, decodeString(18883, -17180))
                                     .replaceAll(decodeString(18919, -3304), decodeString(18924, 4377));
        inputList.add(tmp);
      }

      encoded = join(inputList, delim);

    }
    catch (final Exception e) {
      encoded = input;
    }
    return encoded;
  }

  public static String join(final Collection<? extends String> c, final String delim, final String defaultString) {
    final String str = join(c, delim);
    return isEmpty(str) ? defaultString : str;
  }

  /**
   * Check if a String object is empty (null, or blank after trimming).
   *
   * @param str String to check
   * @return true if the String is null or blank, false otherwise.
   */
  public static boolean isEmpty(final String str) {
    return str == null || str.trim().length() <= 0;
  }

  /**
   * Join the contents of this array on the delim string.
   */
  public static String join(final String[] array, final String delim) {
    String str = null;

    boolean isNull = false;
    boolean isEmpty = false;
    boolean isSingle = false;

    if (array == null) {
      isNull = true;
    }

    if (array != null && array.length == 0) {
      isEmpty = true;
    }

    if (array != null && array.length == 1) {
      isSingle = true;
    }

    if (isNull) {
      return null;
    }
    else if (isEmpty) {
      return "";
    }
    else if (isSingle) {
      return array[0];
    }
    else {
      final StringBuilder sb = new StringBuilder();

      for (final String word : array) {

        sb.append(word + delim);

      }

      str = sb.substring(0, sb.length() - delim.length());
    }

    return str;

  }

  /**
   * Join the contents of Collection c on the delim string.
   */
  public static String join(final Collection<? extends String> c, final String delim) {
    String str = null;

    if (c == null) {
      return null;
    }

    str = join(c.toArray(new String[0]), delim);

    return str;
  }

  /**
   * Get a header from a collection of headers ignoring case
   */
  public static String getHeaderIgnoreCase(final String headerName, final HttpServletRequest request) {
    String header = null;

    boolean foundByName = false;
    boolean found = false;
    boolean matchedFirstAlternative = false;
    boolean matchedSecondAlternative = false;

    final Enumeration<String> en = request.getHeaderNames();
    while (en.hasMoreElements()) {
      final String header_name = en.nextElement();
      final String header_value = request.getHeader(header_name);

      if (header_name.equalsIgnoreCase(headerName)) {
        if (!header_value.equals("")) {
          header = header_value.trim();
          foundByName = true;
        }
      }
      if (headerName.equalsIgnoreCase(decodeString(18885, -1258))
          || headerName.equalsIgnoreCase(decodeString(18899, 23165))) {
        if (header_name.equalsIgnoreCase(decodeString(18903, 131))) {
          header = header_value.trim();
          matchedFirstAlternative = true;
        }
        else if (header_name.equalsIgnoreCase(decodeString(18900, -1371))) {
          header = header_value.trim();
          matchedSecondAlternative = true;
        }
      }
      if (foundByName || (matchedFirstAlternative || matchedSecondAlternative)) {
        found = true;

        break;
      }
    }

    if (!found) {
      header = null;
    }

    return header;
  }

  /**
   * Get the values of a parameter of this query ignoring the case of
   * the parameter name. The same parameter may be
   * specified multiple times with different values, so an array is returned.
   */
  public static String[] getParameterValuesIgnoreCase(final String parameterName, final ServletRequest request) {

    String[] parameterValues = null;

    int parameterValuesLength = 0;

    boolean paramNotNullAndSomeParamsExists = false;

    boolean isSingleValue = false;

    // Iterate through all the parameters and match parameternames, ignoring the case sensitivity;
    // This done, as case sensitive getParameterValues method would return null
    //  if an user supplies the parameter name with different case, say p instead of P.
    final Enumeration<String> parameters = request.getParameterNames();
    while (parameters.hasMoreElements()) {

      final String parameter = parameters.nextElement();

      // if the parameters have the same name ignoring the case
      if (parameter.equalsIgnoreCase(parameterName)) {

        // get the values of the parameters
        parameterValues = request.getParameterValues(parameter);

        //if a duplicate param is passed but is empty, ignore it
        parameterValuesLength = parameterValues.length;

        if (parameterValuesLength == 1 && parameterValues[0].equals("")) {
          // set this to null so the handlers that get this are smart
          parameterValues = null;
        }
        break;
      }

    }

    paramNotNullAndSomeParamsExists =
        parameterValues != null && parameterValues.length > 0;

    if (!paramNotNullAndSomeParamsExists) {
      return null;
    }

    //a single value may be split into multiple values
    isSingleValue = parameterValues.length == 1;

    if (isSingleValue && parameterValues[0].contains(",")) {
      parameterValues = parameterValues[0].split(",");
    }

    //trim any white spaces
    for (int i = 0; i < parameterValues.length; ++i) {
      final String temp = parameterValues[i];
      parameterValues[i] = temp.trim();
    }

    return (parameterValues);
  }

  /**
   * Gets a request parameter ignoring the case of its name. Empty values are
   * skipped; the value is trimmed and, unless disabled, passed through the HTML input filter.
   */
  public static String getParameterIgnoreCase(final String parameterName, final ServletRequest request,
      final boolean... applyXSSEncoding) {

    String parameterValue = null;

    //set the request encoding before the parameters are read
    try {
      request.setCharacterEncoding(decodeString(18941, 20581));
    }
    catch (final UnsupportedEncodingException ignore) {
      //do nothing and proceed
    }

    boolean applyXSS = true;
    try {
      applyXSS = applyXSSEncoding[0];
    }
    catch (Exception ignore) {
      //do nothing
    }

    final Enumeration<String> parameters = request.getParameterNames();
    while (parameters.hasMoreElements()) {
      final String parameter = parameters.nextElement();

      // if the parameters have the same name ignoring the case
      if (parameter.equalsIgnoreCase(parameterName) && !request.getParameter(parameter).equals("")) {

        //the filter is not applied to one excluded parameter name
        if (applyXSS && !parameter.equalsIgnoreCase(decodeString(18894, 10496))) {
          parameterValue = new HTMLInputFilter().filter(request.getParameter(parameter).trim());
        }
        else {
          parameterValue = request.getParameter(parameter).trim();
        }

        break;
      }
    }
    return (parameterValue);
  }

  /**
   * Gets a request parameter ignoring the case of its name; the value is trimmed
   * and, unless disabled, passed through the HTML input filter.
   * !NOTE: Method allows for empty strings which is why the right encoding scheme has to
   * bet set on the request.
   */
  public static String getParameterIgnoreCaseAllowEmptyString(final String parameterName, final ServletRequest request,
      final boolean... applyXSSEncoding) {

    String parameterValue = null;

    //set the request encoding before the parameters are read
    try {
      request.setCharacterEncoding(decodeString(18883, -17180));
    }
    catch (final UnsupportedEncodingException ignore) {
      //do nothing and proceed
    }

    boolean applyXSS = true;
    try {
      applyXSS = applyXSSEncoding[0];
    }
    catch (Exception ignore) {
      //do nothing
    }

    final Enumeration<String> parameters = request.getParameterNames();
    while (parameters.hasMoreElements()) {
      final String parameter = parameters.nextElement();

      // if the parameters have the same name ignoring the case
      if (parameter.equalsIgnoreCase(parameterName)) {

        if (applyXSS) {
          parameterValue = new HTMLInputFilter().filter(request.getParameter(parameter).trim());
        }
        else {
          parameterValue = request.getParameter(parameter).trim();
        }

        break;
      }
    }
    return (parameterValue);
  }

  /**
   * Gets a request parameter as a Long, ignoring the case of its name.
   * A value that cannot be parsed adds a message to the admin request and yields null.
   */
  public static Long getLongParameterIgnoreCase(final String parameterName, final HttpServletRequest request) {

    Long parameterValue = null;

    final Enumeration<String> parameters = request.getParameterNames();
    while (parameters.hasMoreElements()) {
      final String parameter = parameters.nextElement();

      // if the parameters have the same name ignoring the case
      if (parameter.equalsIgnoreCase(parameterName) && !request.getParameter(parameter).equals("")) {

        try {
          parameterValue = Long.parseLong(request.getParameter(parameter).trim());
        }
        catch (final NumberFormatException e) {
          try {
            getAdminRequest(request).addMessage(parameterName + decodeString(18905, -32523));
          }
          catch (final Exception ignore) {
            //do nothing
          }
          return (null);
        }
        break;
      }
    }

    return (parameterValue);
  }

  /**
   * Gets a request parameter as an Integer, ignoring the case of its name.
   * A value that cannot be parsed adds a message to the admin request and yields null.
   */
  public static Integer getIntegerParameterIgnoreCase(final String parameterName, final HttpServletRequest request) {

    Integer parameterValue = null;

    final Enumeration<String> parameters = request.getParameterNames();
    while (parameters.hasMoreElements()) {
      final String parameter = parameters.nextElement();

      // if the parameters have the same name ignoring the case
      if (parameter.equalsIgnoreCase(parameterName) && !request.getParameter(parameter).equals("")) {

        try {
          parameterValue = Integer.parseInt(request.getParameter(parameter).trim());
        }
        catch (final NumberFormatException e) {
          try {
            getAdminRequest(request).addMessage(parameterName + decodeString(18918, -4541));
          }
          catch (final Exception ignore) {
            //do nothing
          }
          return (null);
        }
        break;
      }
    }

    return (parameterValue);
  }

  /**
   * Utility function to get either the number of milliseconds since the
   * Epoch or a formatted time string.
   */
  public static Long getTimeParameterIgnoreCase(final String parameterName, final HttpServletRequest request) {

    String parameterValue = null;
    long timeValue = 0;

    parameterValue = getParameterIgnoreCase(parameterName, request);

    if (parameterValue == null) {
      return null;
    }

    // a formatted time string is parsed by the log message formatter
    if (parameterValue.contains(":")) {
      timeValue = LogMessage.timeFromFormattedString(parameterValue);
      if (timeValue == 0) {
        try {
          getAdminRequest(request).addMessage(parameterName + decodeString(18897, 28003));
          return null;
        }
        catch (final Exception ignore) {
          //do nothing
        }
      }
    }
    else {
      try {
        timeValue = Long.parseLong(parameterValue);
      }
      catch (final NumberFormatException e) {
        try {
          getAdminRequest(request).addMessage(parameterName + decodeString(18931, 18238));
        }
        catch (final Exception ignore) {
          //do nothing
        }
        return null;
      }
    }

    return timeValue;
  }

  /**
   * Gets a required request parameter ignoring the case of its name; empty values
   * are skipped. If the parameter is missing, a message is added to the admin request
   * and null is returned.
   */
  public static String getRequiredParameterIgnoreCase(final String parameterName, final HttpServletRequest request,
      final boolean... applyXSSEncoding)
    throws Exception {

    String parameterValue = null;
    boolean foundParameter = false;

    boolean applyXSS = true;
    try {
      applyXSS = applyXSSEncoding[0];
    }
    catch (Exception ignore) {
      //do nothing
    }

    final Enumeration<String> parameters = request.getParameterNames();

    while (parameters.hasMoreElements()) {
      final String parameter = parameters.nextElement();

      // if the parameters have the same name ignoring the case
      if (parameter.equalsIgnoreCase(parameterName) && !request.getParameter(parameter).equals("")) {

        //the filter is not applied to one excluded parameter name
        if (applyXSS && !parameter.equalsIgnoreCase(decodeString(18933, 31126))) {
          parameterValue = new HTMLInputFilter().filter(request.getParameter(parameter).trim());
        }
        else {
          parameterValue = request.getParameter(parameter).trim();
        }

        foundParameter = true;

        break;
      }
    }

    if (!foundParameter) {
      getAdminRequest(request).addMessage(decodeString(18930, 14591) + parameterName + decodeString(18880, 21904));
    }

    return parameterValue;
  }

  /**
   * Gets an optional request parameter ignoring the case of its name; empty values
   * are skipped and null is returned if the parameter is missing.
   */
  public static String getOptionalParameterIgnoreCase(final String parameterName, final HttpServletRequest request,
      final boolean... applyXSSEncoding)
    throws Exception {

    String parameterValue = null;

    boolean applyXSS = true;
    try {
      applyXSS = applyXSSEncoding[0];
    }
    catch (Exception ignore) {
      //do nothing
    }

    final Enumeration<String> parameters = request.getParameterNames();
    while (parameters.hasMoreElements()) {
      final String parameter = parameters.nextElement();

      // if the parameters have the same name ignoring the case
      if (parameter.equalsIgnoreCase(parameterName) && !request.getParameter(parameter).equals("")) {

        //the filter is not applied to one excluded parameter name
        if (applyXSS && !parameter.equalsIgnoreCase(decodeString(18933, 31126))) {
          parameterValue = new HTMLInputFilter().filter(request.getParameter(parameter).trim());
        }
        else {
          parameterValue = request.getParameter(parameter).trim();
        }

        break;
      }
    }
    return (parameterValue);
  }

  /**
  * Decodes the given URL and returns the decoded String
  * @param  input the encoded URL
  * @return returns the decoded URL, or the input if it cannot be decoded
  */
  public static String decode(final String input) {
    String decoded = null;

    try {
      decoded = URLDecoder.decode(input, decodeString(18883, -17180));
    }
    catch (final Exception e) {
      decoded = input;
    }
    return decoded;
  }

  /**
   * Retrieves the admin request object from the request
   * @param request The http request object
   */
  public static AdminRequest getAdminRequest(final HttpServletRequest request)
    throws Exception {
    final AdminRequest adminRequest = (AdminRequest) request.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
    if (adminRequest == null) {
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(18920, 12019)).message());
    }
    return adminRequest;
  }

  /**
  * Retrieves a machine object from the request
  * @param  request The http request object
  * @return returns a server machine object stored in request
  */
  public static ServerMachine getServerMachine(final HttpServletRequest request) throws Exception {
    final ServerMachine machine = (ServerMachine) request.getAttribute(RequestScopeAttributes.MACHINE);
    if (machine == null) {
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(18882, 23111)).message());
    }
    return machine;
  }

  /*
   * Get the Webhook from the servlet request attribute.
   */
  public static Webhook getWebhook(final HttpServletRequest request) throws Exception {
    final Webhook hookFromRequest = (Webhook) request.getAttribute(RequestScopeAttributes.WEBHOOK);
    if (hookFromRequest == null) {
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(18891, 675)).message());
    }
    return hookFromRequest;
  }

  /**
  * Retrieves a metric object from the request
  * @param  request The http request object
  * @return returns a Metric object stored in request
  */
  public static Metric getMetric(final HttpServletRequest request) throws Exception {
    final Metric metric = (Metric) request.getAttribute(RequestScopeAttributes.METRIC);
    if (metric == null) {
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(18909, -4413)).message());
    }
    return metric;
  }

  /**
   * Retrieves a cluster object from the request
   * @param  request The http request object
   * @return returns a Cluster object stored in request
   */
  public static Cluster getCluster(final HttpServletRequest request) throws Exception {
    final Cluster cluster = (Cluster) request.getAttribute(RequestScopeAttributes.CLUSTER);
    if (cluster == null) {
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(18921, 2008)).message());
    }
    return cluster;
  }

  /**
  * Retrieves a service object from the request
  * @param  request The http request object
  * @return returns a Service object stored in request
  */
  public static Service getService(final HttpServletRequest request) throws Exception {
    final Service service = (Service) request.getAttribute(RequestScopeAttributes.SERVICE);
    if (service == null) {
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(18902, -19295)).message());
    }
    return service;
  }

  /**
   * Retrieves a folder object from the request
   * @param  request The http request object
   * @return returns a Folder object stored in request
   */
  public static Folder getFolder(final HttpServletRequest request) throws Exception {
    final Folder folder = (Folder) request.getAttribute(RequestScopeAttributes.FOLDER_INFO);
    if (folder == null) {
      throw new Exception(AdminRestLogCode.OBJECT_NOT_SET.params(decodeString(18911, -3273)).message());
    }
    return folder;
  }

  /**
   * Helper method to get the files uploaded with a multipart request
   * @param httpRequest
   */
  public static List<FileItem> getFilesFromRequest(final HttpServletRequest httpRequest)
    throws Exception {

    if (ServletFileUpload.isMultipartContent(httpRequest)) {
      // Create a factory for disk-based file items
      final DiskFileItemFactory factory = new DiskFileItemFactory();

      // Create a new file upload handler
      final ServletFileUpload upload = new ServletFileUpload(factory);

      // Parse the request
      return (upload.parseRequest(httpRequest));
    }
    else {
      getAdminRequest(httpRequest).addMessage(decodeString(18934, 30617));
    }

    return null;
  }

  /**
   * Format a time value with the log message date formatter.
   */
  public static String toFormattedTimeString(final long currentTime) {
    return LogMessage.DATE_FORMATTER.format(currentTime);
  }

  /**
   * Send back a list of all the headers submitted with the request,
   * except for one excluded header.
   *
   * @param request
   */
  public static List<String[]> getHeaders(final HttpServletRequest request) {
    final Enumeration<String> headerNames = request.getHeaderNames();
    String headerName = "";
    String headerValue = "";
    final ArrayList<String[]> headers = new ArrayList<String[]>();
    boolean done = false;
    while (!done) {
      if (headerNames.hasMoreElements()) {
        headerName = headerNames.nextElement();
        if (headerName.equalsIgnoreCase(decodeString(18889, 17151))) {
          continue;
        }
        headerValue = request.getHeader(headerName);
        headers.add(new String[]{headerName, headerValue});
      }
      else {
        done = true;
      }
    }
    return headers;
  }

  public static LogCode getIPInformationForLogging(final ServletRequest req) {

    boolean doNotLogIPInfo = false;

    SystemProperties systemProperties = null;
    try {
      systemProperties = SiteManager.getInstance().getSystemManager().getProperties();
    }
    catch (final AdminException e) {
     //do nothing
    }

    // If the system property disables IP logging, no IP information is returned.
    if (systemProperties != null && systemProperties.has(decodeString(18928, 20412))) {
      doNotLogIPInfo = systemProperties.getBoolean(decodeString(18914, -15552));
      if (doNotLogIPInfo) {
        return AdminRestLogCode.NO_IP_INFO;
      }
    }

    final String remoteIP = req.getRemoteAddr();
    final StringBuilder headerString = new StringBuilder();
    for (final String[] header : getHeaders((HttpServletRequest) req)) {
      if (header[0].startsWith(decodeString(18887, 28213))) {
        headerString.append("\n" + header[0] + ": " + header[1] + ",");
      }
    }
    if (headerString.length() > 0) {
      headerString.deleteCharAt(headerString.length() - 1);
    }

    return AdminRestLogCode.IP_INFO.params(remoteIP, headerString.toString());
  }

  /**
   * Get the content type from the request specified extension
   */
  public static String getContentType(final String filePath, final ServletRequest request) {
    try {
      String typeMime =
          RequestUtil.getParameterIgnoreCase(decodeString(18940, -25166), request);
      if (typeMime == null) {
        typeMime = URLConnection.guessContentTypeFromName(filePath);
      }
      final String fileExtension = FileUtil.getFileExtension(filePath);
      if (fileExtension.toLowerCase().equals(decodeString(18884, -11971))) {
        typeMime = decodeString(18895, -19464);
      }
      else if (fileExtension.toLowerCase().equals(decodeString(18881, -11372))) {
        typeMime = decodeString(18923, -20804);
      }
      else if (fileExtension.toLowerCase().equals(decodeString(18939, 26131))) {
        typeMime = decodeString(18929, -5189);
      }
      return typeMime;
    }
    catch (final Exception e) {
      return null;
    }
  }

  public static boolean getBooleanFromCheckboxParameter(final String parameterName, final HttpServletRequest request) {

    final String value = getParameterIgnoreCase(parameterName, request);
    if (value == null || value.isEmpty()) {
      // null or empty string
      return false;
    }
    else if (value.equalsIgnoreCase(decodeString(18893, -19596)) ||
        value.equalsIgnoreCase(decodeString(18927, -4972)) ||
        value.equalsIgnoreCase(decodeString(18935, 18273))) {
      return true;
    }
    else {
      return false;
    }
  }

  /*
   * Re-decodes a parameter value that the container decoded with its default encoding,
   * using the character encoding of the request, for requests of one method type.
   * The value is returned unchanged if the request has no character encoding or
   * the conversion fails.
   */
  public static String convertFromTomcatDefaultToUTF8(final HttpServletRequest request, final String parameterValue) {
    try {
      final String charEnc = request.getCharacterEncoding();
      final String methodType = request.getMethod();
      if (charEnc != null) {
        if (decodeString(18892, 30204).equalsIgnoreCase(methodType)) {
          return new String(parameterValue.getBytes(decodeString(18942, 19936)), charEnc);
        }
      }
    }
    catch (final Exception e) {
      //do nothing!!
    }
    return parameterValue;
  }

  public static void processOriginHeader(final HttpServletRequest req, final HttpServletResponse res) {

    res.setHeader(decodeString(18937, -920), decodeString(18904, 20628));
    final String method = req.getMethod();
    final String pattern = decodeString(18910, -3192);
    if (pattern.matches(decodeString(18925, -10047) + Pattern.quote(method))) {
      res.setHeader(decodeString(18917, -32630), decodeString(18890, 30956));
      res.setHeader(decodeString(18907, 11182), decodeString(18888, 10744));
    }

    final String origin = req.getHeader(decodeString(18901, -11426));
    if (origin == null) {
      return;
    }

    String[] allowedOrigins = null;
    if (AdminClient.isSiteConfigured()) {
      try {
        final String allowedOriginsProperty =
            (String) AdminClient.getServicesDirectoryProperties().get(decodeString(18916, -15961));
        if (StringUtil.isEmpty(allowedOriginsProperty) == false) {
          final String allowedOriginsPropertyTrim = allowedOriginsProperty.trim();
          if (allowedOriginsPropertyTrim.length() > 0) {
            allowedOrigins = allowedOriginsPropertyTrim.split(decodeString(18936, 9262));
          }
        }
      }
      catch (final AdminClientException e) {
        throw new RuntimeException(e);
      }
    }

    final boolean originAllowed = com.esri.arcgis.discovery.util.RequestUtil.isOriginAllowed(allowedOrigins, origin);
    if (!originAllowed) {
      return;
    }

    res.setHeader(decodeString(18926, 31755), origin);
    res.setHeader(decodeString(18938, -26140), decodeString(18922, 16054));

    final String reqMethod = req.getMethod();

    if (reqMethod.equalsIgnoreCase(decodeString(18898, 11695))) {
      boolean allowCors = true;

      try {
        final SecurityConfig securityConfig = SiteManager.getInstance().getSecurityManager().getSecurityConfig();
        if (null != securityConfig) {
          allowCors = securityConfig.isAllowInternetCORS();
        }
        res.setHeader(decodeString(18886, -16443), String.valueOf(allowCors));
      }
      catch (final Exception e) {
        res.setHeader(decodeString(18932, 15915), decodeString(18922, 16054));
      }
    }
  }

  public static void setRequestIdOnLogger(final HttpServletRequest req) {
    final String reqID = req.getHeader(decodeString(18896, 16255));

    if (reqID != null) {
      try {
        Logger.setRequestID(String.valueOf(UUID.fromString(reqID)));
      }
      catch (final IllegalArgumentException ex) {
        // an invalid request ID is replaced by a new random one
        Logger.setRequestID(UUID.randomUUID().toString());
      }
    }
    else {
      Logger.setRequestID(UUID.randomUUID().toString());
    }
  }

  /*
   * String decoding support.
   */

  private static String sentinel;

  public static void setSentinel(final String s) {
    sentinel = s;
  }

  public static String getSentinel() {
    return sentinel;
  }

  private static final String decodedStrings[];
  private static final String decodedConstant;
  private static final String encodedStrings[];

  static {
    final String[] strings = new String[61];
    int count = 0;
    setSentinel("");
    String packed = "\134\241\264H\014\363\333\006)\271\012\276\316\231\010mF\023\032\243\003\372\345\006\006,\235Q+\241\003K)\025\034z\250\210\020flS\231\364\273\007\255\241J\321\220\023x\347M\3742\013\253\243V:\337\006&\252\306a\376\035\033\334]\001\240X\213s\231\214\372\305\021\270\251\330(R!\316\025\365\025\202\273\007\370\301\007\335\213=\241\371;\261\007=\3220\231\325K[\010\340Y\257\350&r2J\006\320\015\030\225%\203\007\350\000\042|\336u\201\010\134=8d\324\343lx\014\245ex.m\2558W\303\027\244%\037dR\026A\272\267/\036\007\012\264\017\226j\035P\340.\317\376\013!!v\325,\362g\203\264S\010V\035\012\362 \370@\263\020\201 \300y\004y\012\036\034\233\306\325\305\254\272\237\003\177\203\335\004,\036\307\365\022l\217\273_\202\306\224\233\031\253\262\230\366N\207!\023\276\007+\015wo\2443\322\036\300\023\324\340\370t\212l\2258C\350\003S\343?g\315\015&Kx\326V\010O{\267\213\274\006E\331!\275\304\000$2c\201iGCw|p\007\227:\263\270\223\316[\263\3564\335\0058^\042\345\134;\026\231\342\257\351\264y5\013\216\321\011\262\326w(OU}I\0045\255#\251\007H1\236\345\000\304\341\015{\025\351roP\306\035&K\315iL\005\313\227\015n\034\015\356A\272\0208\246\345-\362\034B\253\021\002\332w\012W\253\010\016\224\2457\370!\375\002{\217\013\321\275\226.\037\205\361\015\304\302\304\005(Gqt\223 e\205k\265\032\330\334\017\005i9\367f\001)\371\014U\004\350\200\215\2232E\341\372.\337'\036\265\003D\303?\001\002\004Z\214h\312/mB\333b\313\331\233\3150\334\324\255\320Q\335\242\237H\263\012{\222]\3762\026\001N\016~]\014\017\335\304\324\355n\316_F%t\033\327\261|\003{8\207$o-*\2402z\331[\245\343-\246\344+y\274\006\375E\375\250<\226y\367\001\346\247A\012\010\335\264\372\322\374\010b+\2144\360 Z\250\024\357dY_\026\226L\300\031M\011\256\331+Y\250J\362\253\221\033aT\266\201\256\257\255\035Wj\276\003\327\3535`\367.b0\003\363\134g\334c\272\016\300+s\347\226\346\3504\257\220\263-\244\306\015^\377#7G\226\375$\274\332\013s\256\033Q\225\355\267\312\230\306\007FhQ\327k\005\210y8E\202\352P\301\211:\005a\221\002&:\003|\026\363\004\042\251\315\253\004>\325\205\214\026CY\230V\017\234k\2420\014C'u\340\265I\260hr\277\255\215\014$OM\007\014\042\350g\330\033\334\325\007\177\364|c+\300B\036y\236\265\330\316\204\241x\326\306\216\226\321Y\3656\362\343en\236+SAOf\351[\363\347\002El\016\367q\022\317\337\312\251\225\326\260\3560\354\236";
    int packedLength = packed.length();
    char segmentLength = '\u0007';
    int pos = -1;
    int xorKey = 61;
    boolean secondPart = false;
    while (true) {
      pos++;
      final char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
      int j = 0;
      do {
        final int mask;
        switch (j % 7) {
          case 0: mask = 88; break;
          case 1: mask = 45; break;
          case 2: mask = 92; break;
          case 3: mask = 80; break;
          case 4: mask = 26; break;
          case 5: mask = 68; break;
          default: mask = 118; break;
        }
        chars[j] = (char) (chars[j] ^ (xorKey ^ mask));
        j++;
      } while (j < chars.length);
      strings[count++] = new String(chars).intern();

      // each segment is followed by the length of the next one
      if ((pos += segmentLength) < packedLength) {
        segmentLength = packed.charAt(pos);
        continue;
      }
      if (secondPart) {
        break;
      }
      packed = "|=l\206\336\232`c\266\300k\346\010\007\300\035\025\355\003\333D\3018A\355\222L(\016\200{_\3117\007\370,\211\267S\355\234\372";
      packedLength = packed.length();
      segmentLength = '\u001c';
      pos = -1;
      xorKey = 29;
      secondPart = true;
    }
    encodedStrings = strings;
    decodedStrings = new String[61];
    decodedConstant = decodeString(18908, 28856);
  }

  private static final String decodeString(final int id, final int seed) {
    final int index = (id ^ 0x49de) & 0xFFFF;
    if (decodedStrings[index] == null) {
      final char[] chars = encodedStrings[index].toCharArray();
      final int shift;
      switch (chars[0] & 0xff) {
        case 0: shift = 163; break;
        case 1: shift = 66; break;
        case 2: shift = 168; break;
        case 3: shift = 220; break;
        case 4: shift = 26; break;
        case 5: shift = 225; break;
        case 6: shift = 205; break;
        case 7: shift = 31; break;
        case 8: shift = 61; break;
        case 9: shift = 158; break;
        case 10: shift = 224; break;
        case 11: shift = 112; break;
        case 12: shift = 218; break;
        case 13: shift = 248; break;
        case 14: shift = 209; break;
        case 15: shift = 133; break;
        case 16: shift = 114; break;
        case 17: shift = 46; break;
        case 18: shift = 213; break;
        case 19: shift = 11; break;
        case 20: shift = 107; break;
        case 21: shift = 35; break;
        case 22: shift = 165; break;
        case 23: shift = 32; break;
        case 24: shift = 33; break;
        case 25: shift = 221; break;
        case 26: shift = 127; break;
        case 27: shift = 131; break;
        case 28: shift = 7; break;
        case 29: shift = 68; break;
        case 30: shift = 250; break;
        case 31: shift = 80; break;
        case 32: shift = 156; break;
        case 33: shift = 193; break;
        case 34: shift = 160; break;
        case 35: shift = 241; break;
        case 36: shift = 230; break;
        case 37: shift = 190; break;
        case 38: shift = 117; break;
        case 39: shift = 42; break;
        case 40: shift = 1; break;
        case 41: shift = 181; break;
        case 42: shift = 2; break;
        case 43: shift = 152; break;
        case 44: shift = 125; break;
        case 45: shift = 183; break;
        case 46: shift = 197; break;
        case 47: shift = 93; break;
        case 48: shift = 132; break;
        case 49: shift = 174; break;
        case 50: shift = 101; break;
        case 51: shift = 189; break;
        case 52: shift = 150; break;
        case 53: shift = 118; break;
        case 54: shift = 195; break;
        case 55: shift = 121; break;
        case 56: shift = 23; break;
        case 57: shift = 18; break;
        case 58: shift = 6; break;
        case 59: shift = 105; break;
        case 60: shift = 201; break;
        case 61: shift = 98; break;
        case 62: shift = 59; break;
        case 63: shift = 255; break;
        case 64: shift = 75; break;
        case 65: shift = 243; break;
        case 66: shift = 57; break;
        case 67: shift = 136; break;
        case 68: shift = 95; break;
        case 69: shift = 50; break;
        case 70: shift = 240; break;
        case 71: shift = 82; break;
        case 72: shift = 108; break;
        case 73: shift = 55; break;
        case 74: shift = 14; break;
        case 75: shift = 235; break;
        case 76: shift = 45; break;
        case 77: shift = 77; break;
        case 78: shift = 138; break;
        case 79: shift = 214; break;
        case 80: shift = 3; break;
        case 81: shift = 9; break;
        case 82: shift = 16; break;
        case 83: shift = 71; break;
        case 84: shift = 238; break;
        case 85: shift = 21; break;
        case 86: shift = 81; break;
        case 87: shift = 175; break;
        case 88: shift = 89; break;
        case 89: shift = 146; break;
        case 90: shift = 27; break;
        case 91: shift = 135; break;
        case 92: shift = 104; break;
        case 93: shift = 215; break;
        case 94: shift = 164; break;
        case 95: shift = 234; break;
        case 96: shift = 137; break;
        case 97: shift = 90; break;
        case 98: shift = 103; break;
        case 99: shift = 149; break;
        case 100: shift = 124; break;
        case 101: shift = 64; break;
        case 102: shift = 122; break;
        case 103: shift = 227; break;
        case 104: shift = 217; break;
        case 105: shift = 102; break;
        case 106: shift = 10; break;
        case 107: shift = 48; break;
        case 108: shift = 34; break;
        case 109: shift = 52; break;
        case 110: shift = 254; break;
        case 111: shift = 134; break;
        case 112: shift = 4; break;
        case 113: shift = 123; break;
        case 114: shift = 8; break;
        case 115: shift = 22; break;
        case 116: shift = 119; break;
        case 117: shift = 70; break;
        case 118: shift = 13; break;
        case 119: shift = 84; break;
        case 120: shift = 203; break;
        case 121: shift = 38; break;
        case 122: shift = 222; break;
        case 123: shift = 120; break;
        case 124: shift = 60; break;
        case 125: shift = 155; break;
        case 126: shift = 43; break;
        case 127: shift = 145; break;
        case 128: shift = 192; break;
        case 129: shift = 19; break;
        case 130: shift = 169; break;
        case 131: shift = 99; break;
        case 132: shift = 154; break;
        case 133: shift = 206; break;
        case 134: shift = 88; break;
        case 135: shift = 246; break;
        case 136: shift = 56; break;
        case 137: shift = 110; break;
        case 138: shift = 39; break;
        case 139: shift = 228; break;
        case 140: shift = 198; break;
        case 141: shift = 237; break;
        case 142: shift = 232; break;
        case 143: shift = 96; break;
        case 144: shift = 216; break;
        case 145: shift = 67; break;
        case 146: shift = 180; break;
        case 147: shift = 62; break;
        case 148: shift = 236; break;
        case 149: shift = 208; break;
        case 150: shift = 223; break;
        case 151: shift = 94; break;
        case 152: shift = 144; break;
        case 153: shift = 83; break;
        case 154: shift = 5; break;
        case 155: shift = 109; break;
        case 156: shift = 78; break;
        case 157: shift = 15; break;
        case 158: shift = 0; break;
        case 159: shift = 97; break;
        case 160: shift = 211; break;
        case 161: shift = 173; break;
        case 162: shift = 25; break;
        case 163: shift = 188; break;
        case 164: shift = 171; break;
        case 165: shift = 251; break;
        case 166: shift = 186; break;
        case 167: shift = 86; break;
        case 168: shift = 41; break;
        case 169: shift = 253; break;
        case 170: shift = 29; break;
        case 171: shift = 91; break;
        case 172: shift = 239; break;
        case 173: shift = 116; break;
        case 174: shift = 233; break;
        case 175: shift = 69; break;
        case 176: shift = 196; break;
        case 177: shift = 179; break;
        case 178: shift = 212; break;
        case 179: shift = 63; break;
        case 180: shift = 219; break;
        case 181: shift = 100; break;
        case 182: shift = 170; break;
        case 183: shift = 143; break;
        case 184: shift = 182; break;
        case 185: shift = 92; break;
        case 186: shift = 140; break;
        case 187: shift = 28; break;
        case 188: shift = 226; break;
        case 189: shift = 139; break;
        case 190: shift = 72; break;
        case 191: shift = 191; break;
        case 192: shift = 231; break;
        case 193: shift = 153; break;
        case 194: shift = 147; break;
        case 195: shift = 184; break;
        case 196: shift = 202; break;
        case 197: shift = 159; break;
        case 198: shift = 17; break;
        case 199: shift = 30; break;
        case 200: shift = 106; break;
        case 201: shift = 176; break;
        case 202: shift = 49; break;
        case 203: shift = 172; break;
        case 204: shift = 53; break;
        case 205: shift = 204; break;
        case 206: shift = 247; break;
        case 207: shift = 126; break;
        case 208: shift = 244; break;
        case 209: shift = 200; break;
        case 210: shift = 36; break;
        case 211: shift = 47; break;
        case 212: shift = 210; break;
        case 213: shift = 37; break;
        case 214: shift = 74; break;
        case 215: shift = 20; break;
        case 216: shift = 51; break;
        case 217: shift = 65; break;
        case 218: shift = 249; break;
        case 219: shift = 161; break;
        case 220: shift = 185; break;
        case 221: shift = 87; break;
        case 222: shift = 40; break;
        case 223: shift = 12; break;
        case 224: shift = 148; break;
        case 225: shift = 157; break;
        case 226: shift = 207; break;
        case 227: shift = 76; break;
        case 228: shift = 115; break;
        case 229: shift = 229; break;
        case 230: shift = 252; break;
        case 231: shift = 73; break;
        case 232: shift = 113; break;
        case 233: shift = 85; break;
        case 234: shift = 178; break;
        case 235: shift = 130; break;
        case 236: shift = 111; break;
        case 237: shift = 44; break;
        case 238: shift = 54; break;
        case 239: shift = 177; break;
        case 240: shift = 79; break;
        case 241: shift = 141; break;
        case 242: shift = 187; break;
        case 243: shift = 166; break;
        case 244: shift = 167; break;
        case 245: shift = 58; break;
        case 246: shift = 24; break;
        case 247: shift = 151; break;
        case 248: shift = 245; break;
        case 249: shift = 162; break;
        case 250: shift = 142; break;
        case 251: shift = 242; break;
        case 252: shift = 194; break;
        case 253: shift = 128; break;
        case 254: shift = 129; break;
        default: shift = 199; break;
      }
      int evenKey = (seed & 0xff) - shift;
      if (evenKey < 0) {
        evenKey += 256;
      }
      int oddKey = ((seed & 0xffff) >>> 8) - shift;
      if (oddKey < 0) {
        oddKey += 256;
      }
      // even and odd positions use separate rolling keys
      for (int i = 0; i < chars.length; i++) {
        if (i % 2 == 0) {
          chars[i] = (char) (chars[i] ^ evenKey);
          evenKey = ((evenKey >>> 3 | evenKey << 5) ^ chars[i]) & 0xff;
        }
        else {
          chars[i] = (char) (chars[i] ^ oddKey);
          oddKey = ((oddKey >>> 3 | oddKey << 5) ^ chars[i]) & 0xff;
        }
      }
      decodedStrings[index] = new String(chars).intern();
    }
    return decodedStrings[index];
  }
}
