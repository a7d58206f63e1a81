/*
 * Checks passwords, works out privileges and issues tokens, reading users and security settings
 * from the config store on every call. Tokens are random strings kept with their TokenParams in an
 * in-memory map of this instance. generateToken adds to that map, and getTokenParams reads from it
 * and drops entries that have expired.
 */
package com.esri.arcgis.discovery.admin.security;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.json.JSONArray;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The site's users, security configuration and tokens.
 */
public class SiteSecurityManager {

    private static final long DEFAULT_TOKEN_MINUTES = 60;

    private final ConfigStore configStore;
    /**
     * A concurrent map, so tokens can be issued and looked up from parallel requests without
     * locking; entries are removed only when an expired token is looked up.
     */
    private final Map<String, TokenParams> tokens = new ConcurrentHashMap<String, TokenParams>();
    private final SecureRandom random = new SecureRandom();

    public SiteSecurityManager(ConfigStore configStore) {
        this.configStore = configStore;
    }

    public SecurityConfig getSecurityConfig() throws AdminException {
        return new SecurityConfig(configStore.readJSON("security/config.json"));
    }

    public boolean isFederatedServer() throws AdminException {
        return getSecurityConfig().getPortalProperties() != null;
    }

    public ConfigStore getConfigStore() {
        return configStore;
    }

    public String getSuperUserName() throws AdminException {
        return configStore.getSuperUserName();
    }

    /**
     * Whether the password is the user's, as stored hashed in security/users.json.
     */
    public boolean validateUser(String user, String password) throws AdminException {
        // The store checks the primary administrator first, and users.json is searched only when
        // that check fails.
        if (configStore.isSuperUser(user, password)) {
            return true;
        }
        JSONObject stored = findUser(user);
        // An unknown user or a null password fails; otherwise the stored hash is compared,
        // ignoring case, with the hash of the given password.
        return stored != null && password != null
                && stored.getString("password").equalsIgnoreCase(ConfigStore.hashPassword(password));
    }

    /**
     * The primary administrator administers; another user has the privilege stored with it.
     */
    public Privilege computePrivilegeForLoggedInUser(String user) throws AdminException {
        if (getSuperUserName().equalsIgnoreCase(user)) {
            return Privilege.ADMINISTER;
        }
        JSONObject stored = findUser(user);
        // A user missing from users.json gets ACCESS, as does a stored user with no privilege key;
        // a stored value must be exactly a Privilege name.
        return stored == null ? Privilege.ACCESS : Privilege.valueOf(stored.optString("privilege", "ACCESS"));
    }

    /**
     * Hands out a random token for the user, valid for the expiration in minutes (60 when null).
     */
    public Token generateToken(String user, String password, String client, String clientId, Long expiration)
            throws AdminException {
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);
        // The 32 random bytes encode to 43 URL-safe Base64 characters once the padding is dropped.
        String tokenString = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        long minutes = expiration == null ? DEFAULT_TOKEN_MINUTES : expiration;
        // With the default 60 minutes the token expires 3,600,000 ms after issue; the privilege is
        // fixed at issue time and the admin category list starts empty.
        tokens.put(tokenString, new TokenParams(user, computePrivilegeForLoggedInUser(user), new JSONArray(),
                System.currentTimeMillis() + minutes * 60 * 1000L));
        return new Token(tokenString);
    }

    /**
     * What the token stands for; null when it is unknown or expired.
     */
    public TokenParams getTokenParams(String tokenString) {
        TokenParams params = tokens.get(tokenString);
        // Expired entries are purged here, when they are looked up, so from then on a token past
        // its expiry reads as unknown.
        if (params != null && params.isExpired()) {
            tokens.remove(tokenString);
            return null;
        }
        return params;
    }

    private JSONObject findUser(String user) throws AdminException {
        // Users are matched by username ignoring case, and the first match wins; a store without a
        // users array yields null.
        org.json.JSONArray users = configStore.getUsers().optJSONArray("users");
        for (int i = 0; users != null && i < users.length(); i++) {
            JSONObject stored = users.getJSONObject(i);
            if (stored.getString("username").equalsIgnoreCase(user)) {
                return stored;
            }
        }
        return null;
    }
}
