/*
 * Reads and writes the site's JSON files under one root folder, with every path given relative to
 * that root, and answers the sign-in checks from security/users.json. Each call reads the file
 * again, so a change made on disk shows up on the next call and there is no cache to refresh.
 * Reads return the admin JSONObject type, while writes take a plain org.json object and store it
 * in UTF-8, indented by two spaces. The password checks compare the stored value with the SHA-256
 * hex digest that hashPassword makes from the given password.
 */
package com.esri.arcgis.discovery.admin.store;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * The site's config store: a folder of JSON files.
 */
public class ConfigStore {

    private final File root;

    public ConfigStore(File root) {
        this.root = root;
    }

    public File getFile(String relativePath) {
        return new File(root, relativePath);
    }

    /**
     * Reads a JSON file of the store; null when it does not exist.
     */
    public JSONObject readJSON(String relativePath) throws AdminException {
        File file = getFile(relativePath);
        // A missing path and a folder both give null rather than an error; only a regular file is
        // parsed.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any failure, malformed JSON included, becomes an AdminException that names the
            // relative path, not the absolute one.
            throw new AdminException("Unable to read " + relativePath + ": " + e.getMessage());
        }
    }

    public void writeJSON(String relativePath, org.json.JSONObject json) throws AdminException {
        File file = getFile(relativePath);
        try {
            // The parent folders are made first so that a file can be written into a new subfolder
            // such as uploads/<id>; the file is then replaced whole, not merged.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.toString(2).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new AdminException("Unable to write " + relativePath + ": " + e.getMessage());
        }
    }

    /**
     * The files of a folder of the store, sorted; none when it does not exist.
     */
    public File[] list(String relativePath) {
        File[] files = getFile(relativePath).listFiles();
        // listFiles gives null when the path is missing or is not a folder, so callers always get
        // an array and can loop over it without a check.
        if (files == null) {
            return new File[0];
        }
        // Sorting by path fixes the order, so the first file that getItem picks is the same on
        // every run.
        Arrays.sort(files);
        return files;
    }

    public boolean delete(String relativePath) {
        // False when the file is missing or could not be removed; a folder is removed only when it
        // is empty.
        return getFile(relativePath).delete();
    }

    /**
     * The users of the site (security/users.json): the primary administrator, the site key and the other users.
     */
    public JSONObject getUsers() throws AdminException {
        JSONObject users = readJSON("security/users.json");
        if (users == null) {
            throw new AdminException("The site has no users.");
        }
        return users;
    }

    public String getSiteKey() throws AdminException {
        // optString gives an empty string when users.json has no siteKey, and
        // isNotSuperUserOrSiteKey treats that as having no site key.
        return getUsers().optString("siteKey");
    }

    public String getSuperUserName() throws AdminException {
        return getUsers().getJSONObject("primaryAdministrator").getString("username");
    }

    /**
     * Whether the user is the primary administrator and the password is its own.
     */
    public boolean isSuperUser(String user, String password) throws AdminException {
        org.json.JSONObject admin = getUsers().getJSONObject("primaryAdministrator");
        // A null user or password is refused before any hashing; the user name is matched without
        // regard to case, and the password by comparing the digest of the given password with the
        // stored one.
        return user != null && password != null && admin.getString("username").equalsIgnoreCase(user)
                && admin.getString("password").equalsIgnoreCase(hashPassword(password));
    }

    /**
     * False for the primary administrator with its password, or for the site key given as user and password.
     */
    public boolean isNotSuperUserOrSiteKey(String user, String password) throws AdminException {
        if (isSuperUser(user, password)) {
            return false;
        }
        // Reached only when the caller is not the primary administrator; the site key passes only
        // when user and password both equal it exactly, and an empty site key never passes.
        String siteKey = getSiteKey();
        return siteKey.isEmpty() || !siteKey.equals(user) || !siteKey.equals(password);
    }

    /**
     * The SHA-256 hex digest that the store keeps for a password.
     */
    public static String hashPassword(String password) {
        try {
            // The digest is always 32 bytes, so the hex string is always 64 characters; %02x keeps
            // the leading zero of a small byte and prints a negative byte as its unsigned value,
            // so byte -1 becomes ff.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this is not expected to happen at run
            // time.
            throw new IllegalStateException(e);
        }
    }
}
