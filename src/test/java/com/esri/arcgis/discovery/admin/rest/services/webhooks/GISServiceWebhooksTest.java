/*
 * Drives a service's webhooks through HTTP against a store prepared by AdminTestBase. setUp writes
 * two services into the HookTests folder and logs in one admin cookie that all tests share. After
 * each test, deleteHooks removes every hook file, so each test starts with no hooks. Helpers build
 * the URL-encoded create form and read the JSON list, and each test checks both the JSON answer
 * and the HTML page.
 */
package com.esri.arcgis.discovery.admin.rest.services.webhooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.esri.arcgis.discovery.admin.rest.AdminTestBase;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The webhooks of a service through HTTP: create, list, show, the checks, the bulk operations and the switches.
 */
public class GISServiceWebhooksTest extends AdminTestBase {

    private static final String HOOKS = "/services/Parcels.FeatureServer/webhooks";
    /**
     * Roads is written by setUp with the ChangeTracking capability, so it accepts webhooks. Plain
     * has only Query and refuses them.
     */
    private static final String FOLDER_HOOKS = "/services/HookTests/Roads.FeatureServer/webhooks";
    /**
     * The admin cookie, logged in once for the whole class and reused by list.
     */
    private static String admin;

    @BeforeClass
    public static void setUp() throws Exception {
        String service = "{\"serviceName\":\"%s\",\"type\":\"FeatureServer\",\"capabilities\":\"%s\"}";
        writeStore("services/HookTests/Roads.FeatureServer.json", String.format(service, "Roads", "Query,ChangeTracking"));
        writeStore("services/HookTests/Plain.FeatureServer.json", String.format(service, "Plain", "Query"));
        admin = login("siteadmin");
    }

    @After
    public void deleteHooks() {
        // Hooks are stored as webhooks/<folder>/<service>.json. Deleting them after each test
        // keeps hooks made in one test out of the next; a file that does not exist is simply not
        // deleted.
        new File(store, "webhooks/Parcels.FeatureServer.json").delete();
        new File(store, "webhooks/HookTests/Roads.FeatureServer.json").delete();
        new File(store, "webhooks/HookTests/Plain.FeatureServer.json").delete();
    }

    /**
     * Builds the form body with all four fields URL-encoded. An empty value is still sent as an
     * empty field, which counts as no payload and as a missing URL.
     */
    private static String form(String name, String url, String description, String payload) {
        return "hookName=" + enc(name) + "&hookUrl=" + enc(url) + "&hookDescription=" + enc(description)
                + "&hookPayload=" + enc(payload);
    }

    private static String enc(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /**
     * Posts with f=json, so the answer is JSON rather than a redirect.
     */
    private static Response create(String hooks, String name, String cookie) throws Exception {
        return post(hooks + "/create?f=json", form(name, "https://hooks.example.com/receive", "Parcel edits",
                "{\"event\":\"edit\"}"), cookie);
    }

    private static JSONArray list(String hooks) throws Exception {
        return get(hooks + "?f=json", admin).json().getJSONArray("webhooks");
    }

    @Test
    public void createThenListAndShow() throws Exception {
        JSONObject created = create(HOOKS, "parcelHook", admin).json();
        assertEquals("success", created.getString("status"));
        assertEquals("edit", created.getJSONObject("payload").getString("event"));
        assertTrue(created.getBoolean("active"));
        assertEquals("parcelHook", list(HOOKS).getJSONObject(0).getString("name"));
        JSONObject shown = get(HOOKS + "/parcelHook?f=pjson", admin).json();
        assertEquals("hooks.example.com/receive", shown.getString("url"));
        assertEquals("edit", shown.getJSONObject("payload").getString("event"));
        // The HTML list links each hook by its path, and the HTML create page carries a payload
        // field.
        assertTrue(get(HOOKS, admin).body.contains(HOOKS + "/parcelHook\""));
        assertTrue(get(HOOKS + "/parcelHook", admin).body.contains("hooks.example.com/receive"));
        assertTrue(get(HOOKS + "/create", admin).body.contains("name=\"hookPayload\""));

        // the HTML form of a publisher, on a service in a folder
        Response page = post(FOLDER_HOOKS + "/create", form("roadHook", "https://hooks.example.com/roads",
                "Road edits", ""), login("publisher"));
        // An HTML form post from a publisher with an empty payload succeeds and redirects to the
        // hook list of that folder's service. The hook records the folder and the user who created
        // it.
        assertEquals(302, page.status);
        assertTrue(page.header("Location").endsWith(FOLDER_HOOKS));
        JSONObject roadHook = list(FOLDER_HOOKS).getJSONObject(0);
        assertEquals("HookTests", roadHook.getString("folderName"));
        assertEquals("publisher", roadHook.getString("createdBy"));
    }

    @Test
    public void eachCheckAnswersItsError() throws Exception {
        create(HOOKS, "taken", admin);
        // Each case holds a form, the JSON message and the error code shown in HTML. An empty URL
        // fails the same way as one with a space. The name-in-use message inserts the posted
        // description, not the service name.
        String[][] cases = {
            {form("bad name!", "https://hooks.example.com/a", "Two words", ""), "The webhook name is not valid.",
                "INVALID_NAME"},
            {form("badUrl", "https://hooks.example.com/a b", "Two words", ""), "Webhook URL is not valid.",
                "INVALID_URL"},
            {form("noUrl", "", "Two words", ""), "Webhook URL is not valid.", "INVALID_URL"},
            {form("short", "https://hooks.example.com/a", "Word", ""),
                "The webhook description must contain at least two words.", "SHORT_DESCRIPTION"},
            {form("badPayload", "https://hooks.example.com/a", "Two words", "{not json"),
                "Webhook payload is not valid JSON.", "INVALID_PAYLOAD"},
            {form("taken", "https://hooks.example.com/a", "Two words", ""),
                "A webhook for Two words already exists with the name taken", "NAME_IN_USE"}};
        for (String[] c : cases) {
            JSONObject json = post(HOOKS + "/create?f=json", c[0], admin).json();
            assertEquals(c[1], "error", json.getString("status"));
            assertEquals(c[1], json.getJSONArray("messages").getString(0));
            // The same form posted without f=json shows the code on the HTML page as "Webhook
            // error: <code>".
            assertTrue(c[2], post(HOOKS + "/create", c[0], admin).body.contains("Webhook error: " + c[2]));
        }
        // Only "taken" remains, so no refused form stored a hook.
        assertEquals(1, list(HOOKS).length());

        String plain = "/services/HookTests/Plain.FeatureServer/webhooks";
        assertEquals("Webhooks are not supported by this service.",
                create(plain, "plainHook", admin).json().getJSONArray("messages").getString(0));
        assertTrue(get(plain + "/create", admin).body.contains("Webhooks are not supported by"));
        Response page = post(plain + "/create", form("plainHook", "https://hooks.example.com/a", "Two words", ""), admin);
        // On a service without webhook support, the HTML post answers 200 with the error page
        // instead of redirecting, and stores nothing.
        assertEquals(200, page.status);
        assertTrue(page.body.contains("Webhooks are not supported by"));
        assertEquals(0, list(plain).length());
    }

    @Test
    public void bulkOperationsArePostOnly() throws Exception {
        create(HOOKS, "one", admin);
        create(HOOKS, "two", admin);
        // A GET of a bulk operation is an error in JSON and shows a post form in HTML. Neither
        // changes the hooks, which stay active.
        assertEquals("error", get(HOOKS + "/deactivateAll?f=json", admin).json().getString("status"));
        assertTrue(get(HOOKS + "/deactivateAll", admin).body.contains("<form method=\"post\">"));
        assertTrue(list(HOOKS).getJSONObject(1).getBoolean("active"));

        // The HTML post of deactivateAll redirects; the JSON post of activateAll answers success.
        assertEquals(302, post(HOOKS + "/deactivateAll", "", admin).status);
        for (Object hook : list(HOOKS)) {
            assertEquals(false, ((JSONObject) hook).getBoolean("active"));
        }
        assertEquals("success", post(HOOKS + "/activateAll?f=json", "", admin).json().getString("status"));
        for (Object hook : list(HOOKS)) {
            assertEquals(true, ((JSONObject) hook).getBoolean("active"));
        }
        assertEquals("error", get(HOOKS + "/deleteAll?f=json", admin).json().getString("status"));
        assertEquals("success", post(HOOKS + "/deleteAll?f=json", "", admin).json().getString("status"));
        assertEquals(0, list(HOOKS).length());
    }

    @Test
    public void unknownResourcesAreNotFound() throws Exception {
        // An unknown hook, an unknown service, an unknown folder and a service path without
        // /webhooks all answer 404.
        for (String path : new String[] {HOOKS + "/nope", "/services/Nope.FeatureServer/webhooks",
            "/services/NoFolder/Roads.FeatureServer/webhooks", "/services/Parcels.FeatureServer"}) {
            assertEquals(path, 404, get(path + "?f=json", admin).json().getInt("code"));
        }
        assertEquals(404, get(HOOKS + "/nope", admin).status);
    }

    @Test
    public void onlyAdministratorsAndPublishersManageWebhooks() throws Exception {
        // A viewer and an anonymous request get the same refusal, and nothing is created.
        for (String cookie : new String[] {login("viewer"), null}) {
            JSONObject json = get(HOOKS + "?f=json", cookie).json();
            assertEquals("The user does not have administrative or publishing privileges.",
                    json.getJSONArray("messages").getString(0));
        }
        assertEquals(0, list(HOOKS).length());
    }

    @Test
    public void switchesShowTheErrorView() throws Exception {
        // Each write replaces the whole properties file, so only one switch is off at a time. The
        // finally block restores the saved text so later tests keep webhooks on.
        String properties = read("system/properties.json");
        try {
            writeStore("system/properties.json", "{\"webhooksEnabled\":false}");
            assertTrue(get(HOOKS, admin).body.contains("Webhook error: DISABLED"));
            writeStore("system/properties.json", "{\"webhooksAllowed\":false}");
            assertTrue(get(HOOKS, admin).body.contains("Webhook error: DISALLOWED"));
        } finally {
            writeStore("system/properties.json", properties);
        }
    }
}
