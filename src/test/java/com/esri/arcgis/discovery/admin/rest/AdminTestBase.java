/*
 * Gives every HTTP test one shared server. The first test class to run copies config-store/ to a
 * temporary folder, adds test users, points configstore.dir at the copy and starts the webapp in
 * embedded Jetty; later classes in the same JVM reuse it. While the server runs, tests change the
 * copy through read and writeStore. They call the server with get, post or request, each of which
 * returns a Response holding the status, headers and body. Cookies are passed as one ready Cookie
 * header string, such as the one login builds.
 */
package com.esri.arcgis.discovery.admin.rest;

import com.esri.arcgis.discovery.admin.store.ConfigStore;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONObject;
import org.junit.BeforeClass;

/**
 * Starts the real webapp once per JVM in embedded Jetty against a temporary copy of config-store/,
 * with two more users (publisher and viewer), and talks HTTP to it.
 */
public abstract class AdminTestBase {

    /**
     * The temporary copy of the store; tests write here to change what the server reads.
     */
    protected static File store;
    /**
     * Also serves as the started flag, since it is set only once the server is up.
     */
    protected static String base;
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    @BeforeClass
    public static synchronized void startServer() throws Exception {
        // Together with synchronized, this makes sure only one server is ever started per JVM,
        // however many test classes run.
        if (base != null) {
            return;
        }
        Path copy = Files.createTempDirectory("config-store");
        // the folders that the server writes at run time, as .gitignore lists them, stay out of the copy
        List<String> runTimeFolders = Files.readAllLines(Paths.get(".gitignore")).stream()
                .filter(line -> line.startsWith("config-store/")).collect(Collectors.toList());
        try (Stream<Path> files = Files.walk(Paths.get("config-store"))) {
            for (Path from : files.collect(Collectors.toList())) {
                // A .gitignore line such as config-store/logs/ leaves out that folder and
                // everything below it, because the path with a slash added starts with that line,
                // e.g. config-store/logs/admin.log/.
                if (runTimeFolders.stream().anyMatch((from + "/")::startsWith)) {
                    continue;
                }
                // Files.walk gives each folder before its contents, and the root itself maps to
                // the copy folder, so every directory exists before files are copied into it.
                Path to = copy.resolve(Paths.get("config-store").relativize(from).toString());
                if (Files.isDirectory(from)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(from, to);
                }
            }
        }
        store = copy.toFile();
        JSONObject users = new JSONObject(read("security/users.json"));
        for (String[] user : new String[][] {{"publisher", "PUBLISH"}, {"viewer", "ACCESS"}}) {
            // Each added user's password is the digest of its own name, so login can send the name
            // as the password; append creates the users array if it is missing.
            users.append("users", new JSONObject().put("username", user[0])
                    .put("password", ConfigStore.hashPassword(user[0])).put("privilege", user[1]));
        }
        writeStore("security/users.json", users.toString());
        // Must be set before the server starts, because the webapp finds its store through this
        // property.
        System.setProperty("configstore.dir", store.getPath());
        // Port 0 lets the system pick a free port, which is read back below to build base.
        Server server = new Server(0);
        server.setHandler(new WebAppContext("src/main/webapp", "/admin"));
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/admin";
    }

    protected static String read(String relativePath) throws IOException {
        return new String(Files.readAllBytes(new File(store, relativePath).toPath()), StandardCharsets.UTF_8);
    }

    protected static void writeStore(String relativePath, String text) throws IOException {
        File file = new File(store, relativePath);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected static Response get(String path, String cookie, String... headers) throws Exception {
        return request("GET", path, cookie, headers);
    }

    /**
     * Used for methods that carry no body, such as OPTIONS.
     */
    protected static Response request(String method, String path, String cookie, String... headers) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(base + path)).method(method, HttpRequest.BodyPublishers.noBody()),
                cookie, headers);
    }

    protected static Response post(String path, String form, String cookie, String... headers) throws Exception {
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(form));
        return send(builder, cookie, headers);
    }

    /**
     * Logs the user in (the password is the user name) and returns the cookies to send.
     */
    protected static String login(String user) throws Exception {
        // The form values are not URL-encoded, so user names must be plain words.
        Response res = post("/login?f=json", "username=" + user + "&password=" + user, null);
        // Keeps only the name=value part of each Set-Cookie and joins the parts with "; " into one
        // Cookie header value.
        return res.headers("Set-Cookie").stream().map(c -> c.split(";")[0]).collect(Collectors.joining("; "));
    }

    private static Response send(HttpRequest.Builder builder, String cookie, String... headers) throws Exception {
        if (cookie != null) {
            builder.header("Cookie", cookie);
        }
        // Extra headers come as name and value pairs, so the array must have an even length.
        for (int i = 0; i < headers.length; i += 2) {
            builder.header(headers[i], headers[i + 1]);
        }
        return new Response(CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString()));
    }

    /**
     * An answer of the server.
     */
    protected static class Response {

        public final int status;
        public final String body;
        private final HttpResponse<String> response;

        /**
         * Status and body are read once, here; json throws if the body is not a JSON object.
         */
        Response(HttpResponse<String> response) {
            this.response = response;
            this.status = response.statusCode();
            this.body = response.body();
        }

        public String header(String name) {
            return response.headers().firstValue(name).orElse(null);
        }

        public List<String> headers(String name) {
            return response.headers().allValues(name);
        }

        public JSONObject json() {
            return new JSONObject(body);
        }
    }
}
