/*
 * Tests username and password login at /login. A success sets two cookies, a token and a
 * privilege, and the token cookie logs in later requests. Refusals answer their own messages, and
 * logout expires both cookies. HTML logins redirect only to URLs under the base URL, and requests
 * for the root or unknown paths without a token answer 499 or redirect to the login page.
 */
package com.esri.arcgis.discovery.admin.rest.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.rest.AdminTestBase;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class LoginServletTest extends AdminTestBase {

    private static final String ADMIN_ONLY = "/data/relationalDatastoreTypes/x/unregister?f=json";

    @Test
    public void loginSetsCookiesThatLogTheNextRequestIn() throws Exception {
        Response res = post("/login?f=json", "username=siteadmin&password=siteadmin", null);
        assertEquals("success", res.json().getString("status"));
        List<String> cookies = res.headers("Set-Cookie");
        // The token cookie has word characters and dashes followed by an empty part after the bar,
        // unlike the portal cookie, which carries the base URL there. It is scoped to Path=/.
        assertTrue(cookies.get(0).matches("ADMIN_TOKEN=[\\w-]+\\|;.*Path=/.*"));
        assertTrue(cookies.get(1).startsWith("ADMIN_PRIVILEGE=siteadmin|ADMINISTER|"));

        // Without a cookie the admin-only path is not found. The split keeps only name=value from
        // the Set-Cookie line, which is what a Cookie header carries.
        assertEquals(404, get(ADMIN_ONLY, null).json().getInt("code"));
        String cookie = cookies.get(0).split(";")[0];
        assertEquals("This operation is only supported through a POST request.",
                get(ADMIN_ONLY, cookie).json().getJSONArray("messages").getString(0));

        // A Referer from another host does not stop the login.
        res = post("/login?f=json", "username=siteadmin&password=siteadmin", null, "Referer", "https://portal.example.com/home");
        assertEquals("success", res.json().getString("status"));
    }

    @Test
    public void refusedLoginsAnswerTheirError() throws Exception {
        assertEquals("Unable to generate token. Username or password is incorrect.",
                message(post("/login?f=json", "username=siteadmin&password=wrong", null)));
        assertEquals("Required parameter 'password' is missing.",
                message(post("/login?f=json", "username=siteadmin", null)));
        assertEquals("This operation is only supported through a POST request.",
                message(get("/login?f=json&username=siteadmin&password=siteadmin", null)));
        // Viewers are refused while publishers log in, so a login needs administer or publish
        // privilege.
        assertEquals("The user is not authorized to access the administrative resources.",
                message(post("/login?f=json", "username=viewer&password=viewer", null)));
        assertEquals("success", post("/login?f=json", "username=publisher&password=publisher", null)
                .json().getString("status"));
    }

    @Test
    public void logoutExpiresTheCookies() throws Exception {
        // login comes from AdminTestBase and gives a cookie; logout is accepted as a GET.
        Response res = get("/login?f=json&mode=logout", login("siteadmin"));
        assertEquals("success", res.json().getString("status"));
        assertEquals(2, res.headers("Set-Cookie").size());
        for (String cookie : res.headers("Set-Cookie")) {
            assertTrue(cookie, cookie.contains("Max-Age=0"));
        }
    }

    @Test
    public void htmlLoginFollowsOnlyRedirectsUnderTheBaseUrl() throws Exception {
        String target = base + "/data/relationalDatastoreTypes";
        Response res = post("/login?redirect=" + URLEncoder.encode(target, StandardCharsets.UTF_8),
                "username=siteadmin&password=siteadmin", null);
        assertEquals(302, res.status);
        assertEquals(target, res.header("Location"));

        // This URL begins with the same characters as the base URL but names another host. It is
        // refused with 500 instead of redirected, so a plain string-prefix match would not be
        // enough.
        res = post("/login?redirect=" + URLEncoder.encode(base + ".example.com/x", StandardCharsets.UTF_8),
                "username=siteadmin&password=siteadmin", null);
        assertEquals(500, res.status);
        assertTrue(res.body.contains("The redirect parameter is not a URL under this server."));

        // A GET of /login in HTML shows the password form.
        assertTrue(get("/login", null).body.contains("name=\"password\""));
    }

    @Test
    public void rootAndUnknownPathsAskForAToken() throws Exception {
        // The root and an unknown path both answer 499 "A token is required." in JSON.
        for (String path : new String[] {"/", "/unknown"}) {
            JSONObject json = get(path + "?f=json", null).json();
            assertEquals(499, json.getInt("code"));
            assertEquals("A token is required.", json.getJSONArray("messages").getString(0));
        }
        // In HTML, the root redirects to the bare login page. Other paths pass their full URL,
        // query included, URL-encoded as the redirect parameter; for example "/unknown?x=1"
        // becomes redirect=<encoded base>/unknown?x=1.
        assertEquals(base + "/login", get("/", null).header("Location"));
        assertEquals(base + "/login?redirect=" + URLEncoder.encode(base + "/unknown?x=1", StandardCharsets.UTF_8),
                get("/unknown?x=1", null).header("Location"));
    }

    private static String message(Response res) {
        JSONObject json = res.json();
        assertEquals("error", json.getString("status"));
        return json.getJSONArray("messages").getString(0);
    }
}
