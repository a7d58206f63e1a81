/*
 * Checks the relational datastore types endpoints end to end against the shared server, calling as
 * the site administrator, a publisher, a viewer and an anonymous caller. Each test registers its
 * own types through the JSON API. It reads the results back as JSON, as HTML pages and as files in
 * the store copy. cleanUp then deletes every type file, the uploaded item and the service file, so
 * each following test starts with no registered types. Failed JSON calls carry status error or a
 * code, with the reason as the first entry of messages.
 */
package com.esri.arcgis.discovery.admin.rest.dataspace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.rest.AdminTestBase;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Relational datastore types through HTTP: register, list, show, edit, unregister and the refusals.
 */
public class RelationalDatastoreTypesTest extends AdminTestBase {

    private static final String TYPES = "/data/relationalDatastoreTypes";
    private static final String SERVICE = "services/RdtTests/Catalog.RelationalCatalogServer.json";
    /**
     * The administrator's cookie, logged in once for the class and shared by all its tests.
     */
    private static String admin;

    @BeforeClass
    public static void setUp() throws Exception {
        admin = login("siteadmin");
    }

    @After
    public void cleanUp() {
        // listFiles gives null before any type was registered, hence the empty array.
        File[] types = new File(store, "data/relationalDatastoreTypes").listFiles();
        for (File file : types == null ? new File[0] : types) {
            file.delete();
        }
        new File(store, "uploads/rdtItem/mydb.json").delete();
        new File(store, SERVICE).delete();
    }

    private static String register(String form) throws Exception {
        // Fails the test unless registration succeeded, and returns the new type's ID.
        JSONObject json = post(TYPES + "/register?f=json", form, admin).json();
        assertEquals("success", json.getString("status"));
        return json.getString("id");
    }

    private static String message(Response res) {
        return res.json().getJSONArray("messages").getString(0);
    }

    @Test
    public void registerListAndShow() throws Exception {
        // An uploaded item holding a typeInfo shows up as a choice on the register page.
        writeStore("uploads/rdtItem/mydb.json", "{\"typeInfo\":{\"type\":\"mydb\",\"displayName\":\"My DB\"}}");
        String id = register("type=postgresql");
        String page = get(TYPES + "/register", admin).body;
        // A built-in type that is already registered is no longer offered, while unregistered ones
        // and the uploaded item still are.
        assertFalse(page.contains("value=\"postgresql\""));
        assertTrue(page.contains("value=\"sqlserver\"") && page.contains("value=\"rdtItem\""));

        String customId = register("itemId=rdtItem");
        assertFalse(get(TYPES + "/register", admin).body.contains("value=\"rdtItem\""));
        // The list needs no cookie; a null cookie sends the request with no session.
        String all = get(TYPES + "?f=json", null).json().getJSONArray("relationalDatastoreTypes").toString();
        assertTrue(all.contains("\"id\":\"" + id + "\"") && all.contains("\"id\":\"" + customId + "\""));

        // A service whose dialectInfo names the type by its typeId makes that service a dependent
        // of the type.
        writeStore(SERVICE, "{\"serviceName\":\"Catalog\",\"type\":\"RelationalCatalogServer\",\"provider\":\"JDBC\","
                + "\"jsonProperties\":{\"dialectInfo\":{\"typeId\":\"" + id + "\"}}}");
        JSONObject shown = get(TYPES + "/" + id + "?f=pjson", admin).json();
        assertEquals("postgresql", shown.getJSONObject("info").getJSONObject("typeInfo").getString("type"));
        assertEquals("RdtTests/Catalog.RelationalCatalogServer", shown.getJSONArray("dependentServices").getString(0));
        // Dependent services are shown to the administrator but left out for a viewer.
        assertFalse(get(TYPES + "/" + id + "?f=json", login("viewer")).json().has("dependentServices"));
        JSONObject custom = get(TYPES + "/" + customId + "?f=json", null).json();
        assertTrue(custom.getBoolean("isCustom"));
        assertEquals("rdtItem", custom.getString("uploadedItemId"));

        // HTML: the list, one type, and the register form answering a redirect to the new type
        assertTrue(get(TYPES, admin).body.contains(TYPES + "/" + customId + "\""));
        String one = get(TYPES + "/" + id, admin).body;
        assertTrue(one.contains("RdtTests/Catalog.RelationalCatalogServer") && one.contains("/edit\""));
        Response created = post(TYPES + "/register", "type=oracle", admin);
        // Without f=json, the form post answers 302 with a Location that points to the new type.
        assertEquals(302, created.status);
        // The Location is absolute, so everything up to /admin is cut off before get puts base in
        // front again.
        assertTrue(get(created.header("Location").replaceFirst(".*/admin", "") + "?f=json", null).body.contains("oracle"));
    }

    @Test
    public void editReplacesDialectInfo() throws Exception {
        String id = register("type=postgresql");
        String props = "properties=" + URLEncoder.encode("{\"schema\":\"gis\"}", StandardCharsets.UTF_8);
        assertEquals("success", post(TYPES + "/" + id + "/edit?f=json", props, admin).json().getString("status"));
        JSONObject dialect = get(TYPES + "/" + id + "?f=json", null).json().getJSONObject("info")
                .getJSONObject("dialectInfo");
        // The posted object replaces dialectInfo whole and typeId is added back, so schema and
        // typeId are its only keys.
        assertEquals("{\"schema\":\"gis\",\"typeId\":\"" + id + "\"}", dialect.toString());

        // %7Bnot decodes to {not, which is not valid JSON; the message may carry a prefix, hence
        // endsWith.
        Response bad = post(TYPES + "/" + id + "/edit?f=json", "properties=%7Bnot", admin);
        assertTrue(message(bad).endsWith("The properties parameter is not a valid JSON object."));
        assertEquals("Relational datastore type 'nope' does not exist.",
                message(post(TYPES + "/nope/edit?f=json", props, admin)));

        // HTML: the form, and its post redirects to the type
        assertTrue(get(TYPES + "/" + id + "/edit", admin).body.contains("name=\"properties\""));
        Response saved = post(TYPES + "/" + id + "/edit", props, admin);
        // The HTML edit post redirects to the type's own page.
        assertTrue(saved.header("Location").endsWith(TYPES + "/" + id));
    }

    @Test
    public void unregisterNeedsPost() throws Exception {
        String id = register("type=postgresql");
        // A GET with f=json must not unregister, and the HTML GET only shows a form that posts;
        // the file check proves nothing was deleted.
        assertEquals("error", get(TYPES + "/" + id + "/unregister?f=json", admin).json().getString("status"));
        assertTrue(get(TYPES + "/" + id + "/unregister", admin).body.contains("method=\"post\""));
        assertTrue(new File(store, "data/relationalDatastoreTypes/" + id + ".json").isFile());

        // Success deletes the type file, and a second unregister of the same ID is reported as a
        // missing item.
        assertEquals("{\"status\":\"success\"}", post(TYPES + "/" + id + "/unregister?f=json", "", admin).body);
        assertFalse(new File(store, "data/relationalDatastoreTypes/" + id + ".json").exists());
        assertEquals("The item does not exist.", message(post(TYPES + "/" + id + "/unregister?f=json", "", admin)));
    }

    @Test
    public void refusals() throws Exception {
        String id = register("type=postgresql");
        String before = get(TYPES + "?f=json", null).body;
        // A publisher may not change types; each call answers code 404, not 403.
        for (String user : new String[] {"publisher"}) {
            String cookie = login(user);
            assertEquals(404, post(TYPES + "/register?f=json", "type=oracle", cookie).json().getInt("code"));
            assertEquals(404, post(TYPES + "/" + id + "/edit?f=json", "properties={}", cookie).json().getInt("code"));
            assertEquals(404, post(TYPES + "/" + id + "/unregister?f=json", "", cookie).json().getInt("code"));
        }

        // An unknown built-in type is refused by name.
        assertEquals("Unable to register the item nosuch.", message(post(TYPES + "/register?f=json", "type=nosuch", admin)));

        String properties = read("system/properties.json");
        // With siteReadOnly set, even the administrator gets 403; finally writes the old
        // properties back so later tests see the normal site.
        writeStore("system/properties.json", "{\"siteReadOnly\":true}");
        try {
            assertEquals(403, post(TYPES + "/register?f=json", "type=oracle", admin).json().getInt("code"));
            assertEquals(403, post(TYPES + "/" + id + "/edit?f=json", "properties={}", admin).json().getInt("code"));
            assertEquals(403, post(TYPES + "/" + id + "/unregister?f=json", "", admin).json().getInt("code"));
        } finally {
            writeStore("system/properties.json", properties);
        }
        // The listing is unchanged, which proves none of the refused calls had any effect.
        assertEquals(before, get(TYPES + "?f=json", null).body);
    }
}
