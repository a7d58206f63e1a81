/*
 * Checks how failed admin requests are answered over HTTP: one unknown operation, requested with
 * no cookie, comes back as JSON, pretty JSON, JSONP or an HTML page depending on the f and
 * callback parameters. The second test shows that the error code follows the cause of the failure.
 */
package com.esri.arcgis.discovery.admin.rest.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.rest.AdminTestBase;

import org.json.JSONObject;
import org.junit.Test;

public class ErrorFilterTest extends AdminTestBase {

    private static final String NOT_ADMIN = "/data/relationalDatastoreTypes/register";

    @Test
    public void failingRequestAnswersTheErrorInEachFormat() throws Exception {
        JSONObject json = get(NOT_ADMIN + "?f=json", null).json();
        assertEquals("error", json.getString("status"));
        assertEquals(404, json.getInt("code"));
        assertEquals("Could not find resource or operation 'register' on the system.",
                json.getJSONArray("messages").getString(0));

        Response pjson = get(NOT_ADMIN + "?f=pjson", null);
        // Pretty JSON is indented by two spaces and sent as plain text rather than JSON.
        assertTrue(pjson.body.contains("\n  \"code\": 404"));
        assertEquals("text/plain;charset=utf-8", pjson.header("Content-Type"));

        Response jsonp = get(NOT_ADMIN + "?f=json&callback=cb", null);
        assertTrue(jsonp.body.startsWith("cb({") && jsonp.body.endsWith("});"));
        assertEquals("application/javascript;charset=utf-8", jsonp.header("Content-Type"));

        Response html = get(NOT_ADMIN, null);
        assertEquals(404, html.status);
        // The HTML page escapes the quotes around the operation name as &#39;.
        assertTrue(html.body.contains("Could not find resource or operation &#39;register&#39; on the system."));
    }

    @Test
    public void codeFollowsTheCause() throws Exception {
        // The same path with an unknown token answers 498 instead of 404. An unknown datastore
        // type answers 500, and an unsupported format (f=xml) is checked by its HTTP status.
        assertEquals(498, get(NOT_ADMIN + "?f=json&token=unknown", null).json().getInt("code"));
        assertEquals(500, get("/data/relationalDatastoreTypes/nope?f=json", null).json().getInt("code"));
        assertEquals(400, get("/login?f=xml", null).status);
    }
}
