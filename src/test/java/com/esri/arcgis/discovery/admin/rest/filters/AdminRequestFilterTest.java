/*
 * Checks the CORS headers that the admin filter adds, using the login page as the target. Simple
 * requests from listed origins get their origin echoed back along with credentials, other origins
 * get none, and preflights also get the allowed methods and headers.
 */
package com.esri.arcgis.discovery.admin.rest.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.esri.arcgis.discovery.admin.rest.AdminTestBase;

import org.junit.Test;

public class AdminRequestFilterTest extends AdminTestBase {

    @Test
    public void onlyAllowedOriginsGetCorsHeaders() throws Exception {
        String saved = read("system/servicesdirectory.json");
        // Two comma-separated origins; finally restores the file so other tests see the store's
        // own list.
        writeStore("system/servicesdirectory.json", "{\"allowedOrigins\": \"https://a.example.com, https://b.example.com\"}");
        try {
            // The match ignores case, and the header echoes the origin as it was sent, capital B
            // included.
            Response allowed = get("/login?f=json", null, "Origin", "https://B.example.com");
            assertEquals("https://B.example.com", allowed.header("Access-Control-Allow-Origin"));
            assertEquals("true", allowed.header("Access-Control-Allow-Credentials"));
            assertEquals("Origin", allowed.header("Vary"));
            assertNull(allowed.header("Access-Control-Allow-Methods"));

            Response other = get("/login?f=json", null, "Origin", "https://c.example.com");
            assertNull(other.header("Access-Control-Allow-Origin"));
            // Vary: Origin is sent even when the origin is refused, so caches keep answers apart
            // per origin.
            assertEquals("Origin", other.header("Vary"));
        } finally {
            writeStore("system/servicesdirectory.json", saved);
        }
    }

    @Test
    public void preflightGetsMethodsAndHeaders() throws Exception {
        // An OPTIONS request with an Origin is answered as a preflight, with the method and header
        // lists and Private-Network set to false.
        Response res = request("OPTIONS", "/login?f=json", null, "Origin", "https://a.example.com");
        assertEquals("GET, POST, OPTIONS", res.header("Access-Control-Allow-Methods"));
        assertEquals("X-Requested-With, Content-Type", res.header("Access-Control-Allow-Headers"));
        assertEquals("https://a.example.com", res.header("Access-Control-Allow-Origin"));
        assertEquals("false", res.header("Access-Control-Allow-Private-Network"));
    }
}
