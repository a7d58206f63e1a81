/*
 * Codes and message templates of the admin REST layer, held as static constants; the class cannot
 * be instantiated. A {0} or {1} placeholder is filled through params before message, as
 * AdminRequest does with UNSUPPORTED_FORMAT and the format value.
 */
package com.esri.arcgis.discovery.admin.rest;

import com.esri.arcgis.discovery.logging.LogCode;

/**
 * Log codes and messages of the admin REST resources.
 */
public final class AdminRestLogCode {

    public static final LogCode OBJECT_NOT_SET = new LogCode(6501, "The {0} object is not set on the request.");
    public static final LogCode NO_IP_INFO = new LogCode(6502, "IP information is not logged.");
    /**
     * Takes two values, which appear joined by a dot after "Request from".
     */
    public static final LogCode IP_INFO = new LogCode(6503, "Request from {0}.{1}");
    public static final LogCode INVALID_CREDENTIALS = new LogCode(6504, "Unable to generate token. Username or password is incorrect.");
    public static final LogCode AUTHORIZATION_FAILED = new LogCode(6505, "The user is not authorized to access the administrative resources.");
    public static final LogCode INVALID_REDIRECT_PARAM = new LogCode(6506, "The redirect parameter is not a URL under this server.");
    public static final LogCode PRIVILEGE_FORBIDDEN_EXCEPTION = new LogCode(6507, "The user is not allowed to log in to {0}.");
    public static final LogCode NO_ADMIN_PRIVILEDGE = new LogCode(6508, "The user does not have administrative or publishing privileges.");
    public static final LogCode ITEM_NOT_FOUND = new LogCode(6509, "The item does not exist.");
    public static final LogCode PARAMETER_INVALID = new LogCode(6510, "The parameter {0} is not valid.");
    public static final LogCode ERROR_REGISTERING_DATASPACE_ITEM = new LogCode(6511, "Unable to register the item {0}.");
    public static final LogCode ERROR_UNREGISTERING_DATASPACE_ITEM = new LogCode(6512, "Unable to unregister the item {0}.");
    public static final LogCode ERROR_VALIDATING_DATASPACE_ITEM = new LogCode(6513, "Unable to validate the item: {0}");
    /**
     * Filled with the unresolved path or token by ServiceResourceFilter and by
     * AdminMacros.throwResourceNotFoundException.
     */
    public static final LogCode RESOURCE_NOT_FOUND = new LogCode(6514, "Could not find resource or operation '{0}' on the system.");
    /**
     * The default message of AdminMacros.postOnlyOperation when the caller passes none.
     */
    public static final LogCode POST_ONLY = new LogCode(6515, "This operation is only supported through a POST request.");
    /**
     * Sent as a SiteReadOnlyException by AdminMacros.assertSiteReadOnly when the site is
     * read-only.
     */
    public static final LogCode SITE_READ_ONLY = new LogCode(6516, "The site is read-only: it can not be changed.");
    /**
     * Used both for an unknown f value and for f=file.
     */
    public static final LogCode UNSUPPORTED_FORMAT = new LogCode(6517, "The format {0} is not supported.");
    /**
     * Raised when a token parameter names no known token; invalid cookies do not use it.
     */
    public static final LogCode INVALID_TOKEN = new LogCode(6518, "Invalid token.");

    private AdminRestLogCode() {
    }
}
