/*
 * Tests login through a federated portal. Before each test, portalProperties are added to the
 * security config so that a portal is consulted, and portal-tokens.json is written with four
 * tokens; after each test the config is put back. A token with ADMINISTER and the adminLogin
 * category, or with PUBLISH, logs in. ACCESS and unknown tokens get the wrong-credentials message,
 * and ADMINISTER without adminLogin gets its own refusal.
 */
package com.esri.arcgis.discovery.admin.rest.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.rest.AdminTestBase;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FederatedLoginTest extends AdminTestBase {

    private static final String ADMIN_ONLY = "/data/relationalDatastoreTypes/x/unregister?f=json";
    /**
     * The config text read before federating, written back by unfederate so that later tests see a
     * site with no portal. The portal-tokens.json file is left in place.
     */
    private String savedConfig;

    @Before
    public void federate() throws Exception {
        savedConfig = read("security/config.json");
        writeStore("security/config.json", new JSONObject(savedConfig)
                .put("portalProperties", new JSONObject().put("portalUrl", "https://portal.example.com")).toString());
        writeStore("portal-tokens.json", "{"
                + "\"pt-admin\": {\"username\": \"padmin\", \"privilege\": \"ADMINISTER\", \"adminCategories\": [\"adminLogin\"]},"
                + "\"pt-viewer\": {\"username\": \"pviewer\", \"privilege\": \"ACCESS\", \"adminCategories\": [\"adminLogin\"]},"
                + "\"pt-nologin\": {\"username\": \"pother\", \"privilege\": \"ADMINISTER\", \"adminCategories\": []},"
                + "\"pt-publisher\": {\"username\": \"ppub\", \"privilege\": \"PUBLISH\", \"adminCategories\": []}}");
    }

    @After
    public void unfederate() throws Exception {
        writeStore("security/config.json", savedConfig);
    }

    @Test
    public void portalTokenLogsIn() throws Exception {
        Response res = post("/login?f=json", "token=pt-admin", null);
        assertEquals("success", res.json().getString("status"));
        List<String> cookies = res.headers("Set-Cookie");
        // The portal cookie holds the token, a bar and the server's base URL.
        assertTrue(cookies.get(0), cookies.get(0).startsWith("ADMIN_PORTAL_TOKEN=pt-admin|" + base + ";"));
        assertTrue(cookies.get(1).startsWith("ADMIN_PRIVILEGE=padmin|ADMINISTER|"));

        // With no cookie the admin-only path answers 404. Sending just the name=value part of the
        // portal cookie gets past that check to the POST-only refusal, which shows the cookie
        // logged the request in.
        assertEquals(404, get(ADMIN_ONLY, null).json().getInt("code"));
        assertEquals("This operation is only supported through a POST request.",
                get(ADMIN_ONLY, cookies.get(0).split(";")[0]).json().getJSONArray("messages").getString(0));
        assertEquals("success", post("/login?f=json", "token=pt-publisher", null).json().getString("status"));
    }

    @Test
    public void refusedPortalTokensAnswerTheirError() throws Exception {
        String invalid = "Unable to generate token. Username or password is incorrect.";
        assertEquals(invalid, message(post("/login?f=json", "token=unknown", null)));
        assertEquals(invalid, message(post("/login?f=json", "token=pt-viewer", null)));
        assertEquals("The user is not allowed to log in to /admin.",
                message(post("/login?f=json", "token=pt-nologin", null)));
        // With a portal configured, the HTML login page offers a token field.
        assertTrue(get("/login", null).body.contains("name=\"token\""));
    }

    private static String message(Response res) {
        assertEquals("error", res.json().getString("status"));
        return res.json().getJSONArray("messages").getString(0);
    }
}
