/*
 * Unit tests of RequestUtil against a request built from dynamic proxies. Parameters and headers
 * live in plain maps, and the request has an AdminRequest attached as an attribute. Getters that
 * fail return null and add a message to that AdminRequest instead of throwing, so the tests check
 * both the returned values and the messages gathered, in order.
 */
package com.esri.arcgis.discovery.admin.rest.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;

import java.lang.reflect.Proxy;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletMapping;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.MappingMatch;

import org.junit.Test;

public class RequestUtilTest {

    @Test
    public void parametersMatchNamesIgnoringCase() throws Exception {
        // Arguments alternate name and value.
        HttpServletRequest req = request("Name", " a<b> ", "Password", " p<w> ", "Empty", "", "List", "x, y ,z");
        // By default a value is trimmed and HTML-escaped; passing false still trims but does not
        // escape. The password parameter comes back unescaped even from the default call.
        assertEquals("a&lt;b&gt;", RequestUtil.getParameterIgnoreCase("name", req));
        assertEquals("a<b>", RequestUtil.getParameterIgnoreCase("NAME", req, false));
        assertEquals("p<w>", RequestUtil.getParameterIgnoreCase("password", req));
        assertEquals("p<w>", RequestUtil.getRequiredParameterIgnoreCase("password", req));
        // An empty value reads as null unless the AllowEmptyString variant is used, which gives
        // "".
        assertNull(RequestUtil.getParameterIgnoreCase("empty", req));
        assertEquals("", RequestUtil.getParameterIgnoreCaseAllowEmptyString("empty", req));
        assertNull(RequestUtil.getOptionalParameterIgnoreCase("missing", req));
        // A comma-separated value is split and each part trimmed; "x, y ,z" gives x, y and z.
        assertArrayEquals(new String[] {"x", "y", "z"}, RequestUtil.getParameterValuesIgnoreCase("list", req));
        assertNull(RequestUtil.getParameterValuesIgnoreCase("empty", req));
        // Missing or empty optional parameters add no messages.
        assertFalse(RequestUtil.getAdminRequest(req).hasMessages());

        // A required parameter that is empty gives null and records a "missing" message.
        assertNull(RequestUtil.getRequiredParameterIgnoreCase("empty", req));
        assertEquals(Arrays.asList("Required parameter 'empty' is missing."), RequestUtil.getAdminRequest(req).getMessages());
    }

    @Test
    public void numbersAndTimesThatDoNotParseBecomeMessages() throws Exception {
        // Time values come either as epoch milliseconds or as a date-time with a comma before the
        // milliseconds.
        HttpServletRequest req = request("l", "12", "i", "7", "t", "1700000000000", "ft", "2024-01-02T03:04:05,006",
                "bad", "x1", "badTime", "12:xx");
        assertEquals(Long.valueOf(12), RequestUtil.getLongParameterIgnoreCase("L", req));
        assertEquals(Integer.valueOf(7), RequestUtil.getIntegerParameterIgnoreCase("I", req));
        assertEquals(Long.valueOf(1700000000000L), RequestUtil.getTimeParameterIgnoreCase("t", req));
        // The formatted time is read in the system default zone, so the expected value is computed
        // the same way.
        assertEquals(Long.valueOf(LocalDateTime.parse("2024-01-02T03:04:05.006").atZone(ZoneId.systemDefault())
                .toInstant().toEpochMilli()), RequestUtil.getTimeParameterIgnoreCase("ft", req));
        assertNull(RequestUtil.getLongParameterIgnoreCase("bad", req));
        assertNull(RequestUtil.getIntegerParameterIgnoreCase("bad", req));
        assertNull(RequestUtil.getTimeParameterIgnoreCase("bad", req));
        assertNull(RequestUtil.getTimeParameterIgnoreCase("badTime", req));
        // Each failed getter adds one message, in call order. "x1" fails as a plain time value,
        // while "12:xx" gets the formatted-time message.
        assertEquals(Arrays.asList("bad is not a valid long value.", "bad is not a valid integer value.",
                "bad is not a valid time value.", "badTime is not a valid formatted time."),
                RequestUtil.getAdminRequest(req).getMessages());
    }

    @Test
    public void checkboxesHeadersAndContentTypes() throws Exception {
        // Checkbox values "ON" and "Yes" are true; "1" and a missing parameter are false.
        HttpServletRequest req = request("a", "ON", "b", "Yes", "c", "1", "contentType", "text/x-custom");
        assertTrue(RequestUtil.getBooleanFromCheckboxParameter("a", req));
        assertTrue(RequestUtil.getBooleanFromCheckboxParameter("b", req));
        assertFalse(RequestUtil.getBooleanFromCheckboxParameter("c", req));
        assertFalse(RequestUtil.getBooleanFromCheckboxParameter("d", req));
        // A contentType parameter wins over the file extension.
        assertEquals("text/x-custom", RequestUtil.getContentType("x.txt", req));
        HttpServletRequest plain = request();
        // The type follows the extension, matched ignoring case, whatever folders the name has.
        assertEquals("application/json", RequestUtil.getContentType("a/b.JSON", plain));
        assertEquals("image/svg+xml", RequestUtil.getContentType("b.svg", plain));
        assertEquals("text/html", RequestUtil.getContentType("b.html", plain));

        // The proxy reads the headers field on every call, so headers added after the request is
        // built are still seen.
        headers.put("X-Custom", "  v ");
        headers.put("Referer", "http://h/admin/x");
        assertEquals("v", RequestUtil.getHeaderIgnoreCase("x-custom", req));
        // A lookup of "Referrer" finds the header spelled "Referer", and the found value is
        // trimmed.
        assertEquals("http://h/admin/x", RequestUtil.getHeaderIgnoreCase("Referrer", req));
        assertNull(RequestUtil.getHeaderIgnoreCase("missing", req));
    }

    @Test
    public void urlsAreEncodedAndDecoded() {
        // encodeUrl form-encodes a space as "+". The true flag gives %20, and
        // encodeUrlIgnoreSlashes leaves "/" unencoded.
        assertEquals("a+b%2Fc", RequestUtil.encodeUrl("a b/c"));
        assertEquals("a%20b%2Fc", RequestUtil.encodeUrl("a b/c", true));
        assertEquals("a%20b/c%26d", RequestUtil.encodeUrlIgnoreSlashes("a b/c&d"));
        assertEquals("a b/c", RequestUtil.decode("a+b%2Fc"));
        assertEquals("x,y", RequestUtil.join(Arrays.asList("x", "y"), ","));
        // Joining an empty list gives the third argument.
        assertEquals("-", RequestUtil.join(Collections.<String>emptyList(), ",", "-"));
    }

    /**
     * Shared by every request this instance builds and filled in by the tests themselves.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();

    /**
     * A request with the given parameter names and values and an admin request object.
     */
    private HttpServletRequest request(String... params) throws Exception {
        Map<String, String[]> parameters = new LinkedHashMap<String, String[]>();
        // Names and values are taken in pairs, so an odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) {
            parameters.put(params[i], new String[] {params[i + 1]});
        }
        Map<String, Object> attributes = new HashMap<String, Object>();
        // Every method of this mapping answers MappingMatch.PATH.
        HttpServletMapping mapping = (HttpServletMapping) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletMapping.class}, (p, m, a) -> MappingMatch.PATH);
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "getParameterNames": return Collections.enumeration(parameters.keySet());
                        // Names match exactly here, so any case-insensitive matching seen in the
                        // tests is done by RequestUtil itself.
                        case "getParameter": return parameters.containsKey(a[0]) ? parameters.get(a[0])[0] : null;
                        case "getParameterValues": return parameters.get(a[0]).clone();
                        case "getHeaderNames": return Collections.enumeration(headers.keySet());
                        case "getHeader": return headers.get(a[0]);
                        case "getAttribute": return attributes.get(a[0]);
                        case "setAttribute": return attributes.put((String) a[0], a[1]);
                        case "getHttpServletMapping": return mapping;
                        // Any other request method answers null.
                        default: return null;
                    }
                });
        // Attached under ADMIN_REQUEST_OBJ, where getAdminRequest finds it. It must be in place
        // before RequestUtil records messages.
        req.setAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ, new AdminRequest(req));
        return req;
    }
}
