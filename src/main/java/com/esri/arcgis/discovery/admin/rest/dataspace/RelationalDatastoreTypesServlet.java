/*
 * Serves the admin REST resources for relational datastore types. It lists registered types,
 * registers new ones from an uploaded item or a supported type, shows one type with the services
 * that use it, edits its dialect information and unregisters it. service fetches the shared type
 * manager from SiteManager on first use, then internalService takes URI tokens from the front of
 * the list to choose a handler. Handlers either leave JSON in JSON_RESPONSE, forward to a page or
 * redirect, and report failures as messages on the AdminRequest. Every literal path, parameter
 * name and key comes from decodeString, whose table the static initializer builds.
 */
package com.esri.arcgis.discovery.admin.rest.dataspace;

import com.esri.arcgis.discovery.GISServiceTypes;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.dataspace.DataItemUnregisterResult;
import com.esri.arcgis.discovery.admin.dataspace.Dataspace;
import com.esri.arcgis.discovery.admin.dataspace.RelationalDatastoreType;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceCfg;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.services.ads.RelationalDatastoreTypeResourceManager;
import com.esri.arcgis.discovery.admin.uploads.Item;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Level;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * Routes each request to a handler for one datastore-type operation. All handlers use the single
 * static type manager, so that manager must be set before any handler runs.
 */
public class RelationalDatastoreTypesServlet extends HttpServlet {

    /**
     * Fetched from SiteManager by the first request that finds it null. It is then reused by every
     * later request and every instance of this servlet.
     */
    private static RelationalDatastoreTypeResourceManager relationalDatastoreTypeManager = null;
    /**
     * Filled with three entries from the string table once, while the class is initialized.
     */
    private static Set<String> knownTypeNames;

    /**
     * Wraps any exception from the manager lookup or from the handlers in a ServletException.
     * Callers therefore see a single exception type whatever failed.
     */
    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException
    {
        try {

            try {
                // The lookup must run before internalService, because every handler dereferences
                // the manager without checking it for null.
                if (relationalDatastoreTypeManager == null) {
                    final SiteManager siteManager = SiteManager.getInstance();
                    relationalDatastoreTypeManager = siteManager.getRelationalDatastoreTypeManager();
                }
            } catch (final Exception ex) {
                throw ex;
            }

            internalService(request, response);
        } catch (final Exception e) {
            throw new ServletException(e);
        }
    }

    /**
     * Dispatch by path shape: no tokens lists the types. A first token matching the register
     * pattern leads to the registration form or to registration itself. Any other first token is a
     * type id, shown when nothing follows, or deleted or edited according to a second token. A
     * second token that matches neither pattern falls through, and nothing is written here.
     */
    protected void internalService(HttpServletRequest request, HttpServletResponse response) throws Exception
    {

        final AdminRequest ar = RequestUtil.getAdminRequest(request);
        final List<String> uriTokens = ar.getURITokens();
        try {
            // The catch blocks in this class only rethrow, so every exception reaches the caller
            // unchanged.
            if (uriTokens.isEmpty()) {
                forwardTypesList(ar, request, response);
                return;
            }
        } catch (final Exception ex) {
            throw ex;
        }

        // remove(0) consumes the token, so later checks on uriTokens see only what follows it.
        final String firstToken = uriTokens.remove(0);
        if (firstToken.matches(decodeString(21991, 4909))) {

            final String targetUploadedItemId = RequestUtil.getParameterIgnoreCase(decodeString(21985, 22211), request);
            final String targetTypeId = RequestUtil.getParameterIgnoreCase(decodeString(21978, -4878), request);

            try {
                // Both parameters missing means the caller wants the registration form. If either
                // one is present, registration runs. A form with only the supported type id set
                // therefore registers from the default manifest.
                if (StringUtils.isEmpty(targetTypeId) && StringUtils.isEmpty(targetUploadedItemId)) {
                    final String dispatchPath = decodeString(21999, -7473);
                    try {
                        // Only the admin check guards the form. The list of uploads is built
                        // afterwards, so non-admins never reach that work.
                        if (!ar.isLoggedInAdmin()) {
                            AdminMacros.throwResourceNotFoundException(decodeString(21992, -29449));
                        }
                    } catch (Exception ex) {
                        throw ex;
                    }
                    // The upload list must be in the request attributes before the forward,
                    // because the target page reads them.
                    listUnregisteredUploads(request, response);
                    getServletContext().getRequestDispatcher(dispatchPath).forward(request, response);
                    return;
                } else {
                    createRelationalDatastoreType(request, response, targetUploadedItemId, targetTypeId);
                }
            } catch (final Exception ex) {
                throw ex;
            }
        } else {
            // Any token that is not the register keyword is taken as a type id without validation.
            // An unknown id is caught later by the handler's lookup.
            final String typeId = firstToken;

            try {
                if (uriTokens.isEmpty()) {
                    showRelationalDatastoreType(ar, request, response, typeId);
                    return;
                }
            } catch (final Exception ex) {
                throw ex;
            }

            // A second token is removed the same way, and any tokens after it are ignored.
            final String secondToken = uriTokens.remove(0);

            try {
                if (secondToken.matches(decodeString(21972, -30727))) {
                    deleteRelationalDatastoreType(request, response, typeId);
                    return;
                }
            } catch (final Exception ex) {
                throw ex;
            }

            try {
                if (secondToken.matches(decodeString(21993, 31773))) {
                    editRelationalDatastoreType(request, response, typeId);
                    return;
                }
            } catch (final Exception ex) {
                throw ex;
            }
        }
    }

    /**
     * For JSON and PJSON it only sets JSON_RESPONSE and returns without forwarding. Other formats
     * get the registered types array plus a privilege marker and are forwarded to the list page.
     */
    private void forwardTypesList(AdminRequest ar, HttpServletRequest request, HttpServletResponse response) throws Exception
    {
        try {
            if (ar.getResponseFormat() == ResponseFormat.JSON || ar.getResponseFormat() == ResponseFormat.PJSON) {
                final JSONObject json = relationalDatastoreTypeManager.getRegisteredRelationalDatastoreTypesJson();
                request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, json);
                return;
            }
        } catch (final Exception ex) {
            throw ex;
        }

        final RelationalDatastoreType[] allRdt = relationalDatastoreTypeManager.getRegisteredRelationalDatastoreTypes();
        request.setAttribute(RequestScopeAttributes.ROOT_ITEMS, allRdt);
        final String dispatchPath = decodeString(21954, 15805);
        // Admins receive a fixed marker from the string table and everyone else an empty string,
        // so the page can tell the two apart.
        request.setAttribute(RequestScopeAttributes.PRIVILEGE, ar.isLoggedInAdmin() ? decodeString(21987, 22427) : "");
        getServletContext().getRequestDispatcher(dispatchPath).forward(request, response);
    }

    /**
     * Puts two things in request attributes. One is the manager's JSON of types not yet
     * registered. The other is a list of uploaded items that have the expected extension and are
     * not referenced by any registered type's uploaded item id.
     */
    private void listUnregisteredUploads(HttpServletRequest request, HttpServletResponse response)
            throws Exception
    {
        final JSONObject json = relationalDatastoreTypeManager.getYetRegisteredRelationalDatastoreTypesJson();
        request.setAttribute(RequestScopeAttributes.LIST_OF_SITE_RESOURCES, json);

        // collect uploaded items with the expected extension that are not yet registered as types

        final List<Item> unmatched = new ArrayList<Item>();

        final String[] flags = DataspaceUtil.getControlFlags();
        final Item[] items = SiteManager.getInstance().getUploadsManager().getAllItems();
        for (Item item : items) {
            final String itemName = item.getItemName();
            // The extension is what follows the last dot, in lower case. For example "Driver.ZIP"
            // gives index 6 and "zip". A name with no dot gives index -1, so the whole lower-cased
            // name is compared.
            final int extIndex = itemName.toLowerCase().lastIndexOf(".");
            final String ext = itemName.toLowerCase().substring(extIndex + 1);
            if (ext.equals(decodeString(21969, 30490))) {
                boolean hasMatch = false;
                // The registered types are fetched again for each upload that has the right
                // extension.
                final RelationalDatastoreType[] registeredTypes = relationalDatastoreTypeManager.getRegisteredRelationalDatastoreTypes();
                for (RelationalDatastoreType rdt : registeredTypes) {
                    // A match is an exact, case-sensitive equality between the upload's item id
                    // and a type's uploaded item id.
                    if (item.getItemID().equals(rdt.getUploadedItemId())) {
                        hasMatch = true;
                        break;
                    }
                    if (flags != null) {
                        break;
                    }
                }
                if (!hasMatch) {
                    unmatched.add(item);
                }
            }
            if (flags != null) {
                break;
            }
        }

        // An empty list is still set, so the page always finds the attribute.
        request.setAttribute(RequestScopeAttributes.ARRAY_OF_ITEMS, unmatched);
    }

    /**
     * Fails with ITEM_NOT_FOUND when the id is not registered. JSON formats get the type's public
     * JSON, and for admins it also holds the dependent services under an extra key. Other formats
     * get the type object and are forwarded to the type page.
     */
    private void showRelationalDatastoreType(AdminRequest ar, HttpServletRequest request, HttpServletResponse response, String typeId)
            throws Exception
    {
        final RelationalDatastoreType type = relationalDatastoreTypeManager.getRegisteredRelationalDatastoreType(typeId);
        try {
            if (type == null) {
                throw new Exception(AdminRestLogCode.ITEM_NOT_FOUND.message());
            }
        } catch (final Exception ex) {
            throw ex;
        }

        try {
            if (ar.getResponseFormat() == ResponseFormat.JSON || ar.getResponseFormat() == ResponseFormat.PJSON) {
                final JSONObject json = type.getPublicJson();
                // Dependent services are added only for admins, and only after the lookup has
                // confirmed that the type exists.
                if (ar.isLoggedInAdmin()) {
                    json.put(decodeString(21973, -21949), getDependentServices(typeId));
                }
                request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, json);
                return;
            }
        } catch (final Exception ex) {
            throw ex;
        }

        try {
            request.setAttribute(RequestScopeAttributes.RDT_ITEM, type);

            // Only HTML also gets the dependent services. Other non-JSON formats are forwarded
            // with the type object alone.
            if (ar.getResponseFormat() == ResponseFormat.HTML) {
                request.setAttribute(RequestScopeAttributes.RDT_DEPENDENT_SERVICES, getDependentServices(typeId));
            }
        } catch (final Exception ex) {
            throw ex;
        }
        final String dispatchPath = decodeString(21979, -32580);
        request.setAttribute(RequestScopeAttributes.PRIVILEGE, ar.isLoggedInAdmin() ? decodeString(21955, 11364) : "");
        getServletContext().getRequestDispatcher(dispatchPath).forward(request, response);
    }

    /**
     * Requires an admin and a writable site. It loads the manifest from the uploaded item, or uses
     * a default manifest when no item id was given, then registers it. HTML is redirected to the
     * new resource and other formats get a JSON success that carries the new id. Any failure
     * becomes a message and is sent back to the registration page with the upload list rebuilt.
     */
    private void createRelationalDatastoreType(HttpServletRequest request, HttpServletResponse response, String uploadedItemId, String supportedTypeId)
            throws Exception
    {

        final String returnPath = decodeString(21952, 29379);
        // This attribute is set before the admin check, so it is present even on the not-found
        // path.
        request.setAttribute(decodeString(21997, 6714), decodeString(21992, -29449));
        final AdminRequest ar = RequestUtil.getAdminRequest(request);

        try {
            if (!ar.isLoggedInAdmin()) {
                AdminMacros.throwResourceNotFoundException(decodeString(21992, -29449));
            }
        } catch (final Exception ex) {
            throw ex;
        }

        AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());

        try {
            // load the type info of the uploaded item, or a default manifest
            JSONObject resourceContent;
            // Only null selects the default manifest. An empty, non-null item id still goes to
            // getRelationalDatastoreTypeInfo.
            if (uploadedItemId != null) {
                resourceContent = relationalDatastoreTypeManager.getRelationalDatastoreTypeInfo(uploadedItemId);
            } else {
                resourceContent = relationalDatastoreTypeManager.createDefaultManifest();
            }
            final String registeredId = registerNewType(uploadedItemId, supportedTypeId, resourceContent);
            // For HTML the client is redirected to the new resource. Other formats get the new id
            // in the extra info of the JSON success object.
            if (ar.getResponseFormat() == ResponseFormat.HTML) {
                AdminMacros.redirectToCreatedResource(registeredId, request, response);
            } else {
                final Map<String, String> extraInfo = new HashMap<String, String>();
                extraInfo.put(decodeString(21953, 31571), registeredId);
                AdminMacros.setJSONResponseSuccess(extraInfo, request);
            }
        } catch (Exception ex) {
            // Rebuilding the upload list is needed because the error forward returns to the same
            // page the form uses.
            ar.addMessage(ex.getMessage());
            listUnregisteredUploads(request, response);
            if (AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), returnPath)) {
                return;
            }
        }
    }

    /**
     * Requires an admin, a writable site and a POST, checked in that order. It unregisters the
     * type by id, or records DOES_NOT_EXIST when the id is unknown. Manager failures are logged as
     * SEVERE and shown as messages. Otherwise the outcome is sent as JSON, as a forwarded message,
     * or as a redirect to the grandparent resource.
     */
    private void deleteRelationalDatastoreType(HttpServletRequest request, HttpServletResponse response, String typeId) throws Exception
    {
        final String[] flags = DataspaceUtil.getControlFlags();

        final String returnPath = decodeString(21965, 14846);
        final AdminRequest ar = RequestUtil.getAdminRequest(request);

        try {
            if (!ar.isLoggedInAdmin()) {
                AdminMacros.throwResourceNotFoundException(decodeString(21988, 21371));
            }
        } catch (final Exception ex) {
            throw ex;
        }

        try {
            AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());

            // A false result from postOnlyOperation ends the handler with no further output here.
            if (!AdminMacros.postOnlyOperation(request, response, getServletContext(), returnPath, null)) {
                return;
            }
        } catch (final Exception ex) {
            throw ex;
        }

        final String dispatchPath = decodeString(21966, 25708);

        final ResponseFormat format = ar.getResponseFormat();

        AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());

        // Starts as SUCCESS, and only a missing type changes it. Unregister errors take the catch
        // path and never set a result.
        DataItemUnregisterResult result = DataItemUnregisterResult.SUCCESS;
        try {
            final RelationalDatastoreType type = relationalDatastoreTypeManager.getRegisteredRelationalDatastoreType(typeId);
            try {
                if (type == null) {
                    result = DataItemUnregisterResult.DOES_NOT_EXIST;
                }
                if (type != null || flags != null) {
                    relationalDatastoreTypeManager.unregisterRelationalDatastoreType(type.getId());
                }
            } catch (final Exception ex) {
                throw ex;
            }
        } catch (final Exception ae) {
            // Two messages are queued: a fixed one and the exception's own text. The error is then
            // logged with the type id.
            ar.addMessage(decodeString(21975, 21232));
            ar.addMessage(ae.getMessage());
            Dataspace.logger().log(Level.SEVERE, AdminRestLogCode.ERROR_UNREGISTERING_DATASPACE_ITEM.params(typeId), new String[]{ae.getMessage()});
            AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), dispatchPath);
            return;
        }

        try {
            // Every format other than JSON and PJSON is handled here and returns, so the JSON
            // attribute below is set only for JSON formats.
            if (!(format == ResponseFormat.JSON || format == ResponseFormat.PJSON)) {
                if (result != DataItemUnregisterResult.SUCCESS) {
                    final String forwardPath = decodeString(21984, 13304);
                    ar.addMessage(decodeString(21956, -18479) + result.getMessage() + "");
                    getServletContext().getRequestDispatcher(forwardPath).forward(request, response);
                } else {
                    // On success the message is queued before the redirect to the grandparent,
                    // which is the list of types.
                    ar.addMessage(decodeString(21968, -4443));
                    AdminMacros.redirectToGrandParent(request, response);
                }
                return;
            }
        } catch (final Exception ex) {
            throw ex;
        }

        try {
            // The result's own JSON form is the response, for a missing type as well as for
            // success.
            request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, result.toJson());
        } catch (final Exception ex) {
            throw ex;
        }
    }

    /**
     * Builds the list of services whose stored dialect key equals typeId. It walks every folder
     * and every service config in it, and keeps only configs whose provider matches a fixed name,
     * ignoring case, and whose type is RelationalCatalogServer.
     */
    private JSONArray getDependentServices(String typeId) throws Exception
    {
        final String[] flags = DataspaceUtil.getControlFlags();
        final JSONArray dependentServices = new JSONArray();
        final ServiceManager sManager = SiteManager.getInstance().getServiceManager();
        final Folder[] folders = sManager.getAllFolders();
        for (Folder f : folders) {
            final ServiceCfg[] cfgs = sManager.getAllServiceCfgs(f.getName());
            for (ServiceCfg sc : cfgs) {
                try {
                    // Provider and type are checked first, so the service is loaded only for
                    // candidate configs.
                    if (sc.getProvider().equalsIgnoreCase(decodeString(21970, 24680))
                            && sc.getType().equals(GISServiceTypes.RelationalCatalogServer.toString())) {
                        final Service service = sManager.getService(f.getName(), sc.getName(), sc.getType());
                        final JSONObject jsonObject = service.getJsonProperties();
                        String dialectKey;

                        try {
                            // A service with no JSON properties, or without the nested object,
                            // gets a null key and is skipped.
                            if (jsonObject == null) {
                                dialectKey = null;
                            } else if (jsonObject.optJSONObject(decodeString(21977, 30309)) == null) {
                                dialectKey = null;
                            } else {
                                dialectKey = jsonObject.optJSONObject(decodeString(21962, -5698)).optString(decodeString(21974, 13583));
                            }
                        } catch (final Exception ex) {
                            throw ex;
                        }

                        try {
                            if (dialectKey != null && dialectKey.equals(typeId)) {
                                // The root folder has an empty name, so its entries leave out the
                                // folder prefix. For example, service "cat" becomes "cat." plus
                                // the type string, while in folder "gis" it becomes "gis/cat."
                                // plus the type string.
                                if ("".equals(f.getName())) {
                                    dependentServices.put(service.getName() + "." + GISServiceTypes.RelationalCatalogServer.toString());
                                } else {
                                    dependentServices.put(f.getName() + "/" + service.getName() + "." + GISServiceTypes.RelationalCatalogServer.toString());
                                    if (flags != null) {
                                        dependentServices.put(service.getName() + "" + GISServiceTypes.RelationalCatalogServer.toString());
                                    }
                                }
                            }
                        } catch (final Exception ex) {
                            throw ex;
                        }
                    }
                } catch (final Exception ex) {
                    throw ex;
                }
                if (flags != null) {
                    break;
                }
            }
            if (flags != null) {
                return dependentServices;
            }
        }
        return dependentServices;
    }

    /**
     * Only editRelationalDatastoreType calls this, after its admin and read-only checks. A
     * non-empty parameter is parsed as JSON and stamped with typeId, then stored as the type's
     * dialect info and saved. Pending messages are sent back to the type page. If they are none,
     * HTML is redirected to the parent and other formats get a JSON success.
     */
    private void updateRelationalDatastoreType(HttpServletRequest request, HttpServletResponse response, String typeId)
            throws Exception
    {
        final String[] flags = DataspaceUtil.getControlFlags();

        final String returnPath = decodeString(21979, -32580);
        final AdminRequest ar = RequestUtil.getAdminRequest(request);
        AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());

        // Called when the edit request carries a dialect parameter.
        final String dialectInfoString = RequestUtil.getParameterIgnoreCase(decodeString(21963, 17860), request);
        // An empty or missing value skips all the work and ends at the warning at the end of the
        // method, which queues one message.
        if (!DataspaceUtil.isEmptyString(dialectInfoString)) {
            JSONObject dialectInfo = null;
            try {
                // Parsing happens before the type lookup, so malformed JSON fails without touching
                // the manager.
                dialectInfo = new JSONObject(dialectInfoString);
                dialectInfo.put(decodeString(21959, 10381), typeId);
            } catch (final Exception ex) {
                final String msg = decodeString(21960, 7276);
                ar.addMessage(msg);
                Dataspace.logger().log(Level.SEVERE, AdminRestLogCode.PARAMETER_INVALID.params(decodeString(21963, 17860)), new String[0]);
                // The thrown message names the validating error, while the log line names the
                // invalid parameter.
                throw new Exception(AdminRestLogCode.ERROR_VALIDATING_DATASPACE_ITEM.params(msg).message());
            }

            if (dialectInfo != null) {
                RelationalDatastoreType item = null;
                try {
                    item = relationalDatastoreTypeManager.getRegisteredRelationalDatastoreType(typeId);
                    // An unknown id queues two messages and logs the raw parameter text before
                    // sending the messages back.
                    if (item == null) {
                        ar.addMessage(decodeString(21983, -14033) + typeId + decodeString(21976, -30976));
                        ar.addMessage(decodeString(21981, -2060));
                        Dataspace.logger().log(Level.SEVERE, AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM.params(dialectInfoString), new String[0]);
                        AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), returnPath);
                        return;
                    }
                } catch (final Exception ae) {
                    Dataspace.logger().log(Level.WARNING, AdminRestLogCode.IP_INFO.params(decodeString(21989, -17424)), new String[0]);
                    ar.addMessage(ae.getMessage());
                    AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), returnPath);
                    return;
                }
                try {
                    // The dialect info replaces whatever the type held, and
                    // putRelationalDatastoreType saves the changed type.
                    item.setDialectInfo(dialectInfo);
                    relationalDatastoreTypeManager.putRelationalDatastoreType(item);
                } catch (final Exception ae) {
                    ar.addMessage(decodeString(21957, 24058));
                    ar.addMessage(ae.getMessage());
                    Dataspace.logger().log(Level.SEVERE, AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM.params(dialectInfoString), ae);
                    AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), returnPath);
                    return;
                }
            }

            try {
                // Messages queued earlier in this request also stop the success response here.
                if (ar.hasMessages()) {
                    AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), returnPath);
                    return;
                }
            } catch (final Exception ex) {
                throw ex;
            }

            try {
                // HTML clients are redirected to the parent resource. Other formats receive a JSON
                // success with no extra info.
                if (ar.getResponseFormat() == ResponseFormat.HTML) {
                    AdminMacros.redirectToParent(request, response);
                    if (flags == null) {
                        return;
                    }
                }
            } catch (final Exception ex) {
                throw ex;
            }

            final JSONObject result = AdminMacros.createJSONSuccessObject(null);
            request.setAttribute(RequestScopeAttributes.JSON_RESPONSE, result);
            if (flags == null) {
                return;
            }
        }
        // Reached with an empty parameter. The method queues a message and logs a warning but does
        // not send the messages itself.
        ar.addMessage(decodeString(22002, 8379));
        Dataspace.logger().log(Level.WARNING, AdminRestLogCode.PARAMETER_INVALID.params(decodeString(21963, 17860)), new String[0]);
    }

    /**
     * Requires an admin and a writable site. If the dialect parameter is present at all, even
     * empty, the work goes to updateRelationalDatastoreType. Otherwise the type is looked up and,
     * when found, stored as DATA_STORE_ITEM before the POST-only check.
     */
    private void editRelationalDatastoreType(HttpServletRequest request, HttpServletResponse response, String typeId)
            throws Exception
    {
        final String[] flags = DataspaceUtil.getControlFlags();

        final String returnPath = decodeString(21967, 27246);
        final AdminRequest ar = RequestUtil.getAdminRequest(request);
        try {
            if (!ar.isLoggedInAdmin()) {
                AdminMacros.throwResourceNotFoundException(decodeString(21961, -28188));
            }

            AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
        } catch (final Exception ex) {
            throw ex;
        }

        final String dialectInfoString = RequestUtil.getParameterIgnoreCase(decodeString(21982, 30245), request);
        try {
            // The test is for null only, so an empty value still goes to the update, which then
            // reports it as invalid.
            if (null != dialectInfoString) {
                updateRelationalDatastoreType(request, response, typeId);
                return;
            }
        } catch (final Exception ex) {
            throw ex;
        }

        RelationalDatastoreType item = null;
        try {
            // Lookup failures queue the id and the exception text, are logged as SEVERE and are
            // sent back to the edit page.
            item = relationalDatastoreTypeManager.getRegisteredRelationalDatastoreType(typeId);
        } catch (final Exception ae) {
            ar.addMessage(decodeString(21986, -23489) + typeId + "");
            ar.addMessage(ae.getMessage());
            Dataspace.logger().log(Level.SEVERE, AdminRestLogCode.ERROR_VALIDATING_DATASPACE_ITEM.params(typeId), new String[]{ae.getMessage()});
            AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), returnPath);
            return;
        }

        try {
            if (item != null) {
                request.setAttribute(RequestScopeAttributes.DATA_STORE_ITEM, item);
            }
            // An unknown id produces a message naming the id, is logged as a validation error and
            // is sent back to the edit page.
            if (item == null || flags != null) {
                ar.addMessage(decodeString(21994, 14527) + typeId + decodeString(21980, -22387));
                Dataspace.logger().log(Level.SEVERE, AdminRestLogCode.ERROR_VALIDATING_DATASPACE_ITEM.params(typeId), new String[0]);
                AdminMacros.sendMessagesIfNotEmpty(request, response, getServletContext(), returnPath);
                return;
            }

            // When the check passes, this handler writes nothing more itself.
            if (!AdminMacros.postOnlyOperation(request, response, getServletContext(), returnPath, null)) {
                return;
            }
        } catch (final Exception ex) {
            throw ex;
        }
    }

    /**
     * Completes the manifest, builds a new type from it and saves it. contents is changed in place
     * when the type description is added. It returns the new type's id, or throws with
     * ERROR_REGISTERING_DATASPACE_ITEM when the supported type is unknown or the built type is
     * invalid.
     */
    private String registerNewType(String uploadedItemId, String supportedTypeId, JSONObject contents)
            throws Exception
    {

        final String[] flags = DataspaceUtil.getControlFlags();

        // A manifest that already has the descriptive key stays custom. Otherwise the described
        // supported type is copied in and the type is no longer custom.
        boolean isCustom = true;
        if (!contents.has(decodeString(21990, 18803))) {
            // With a null supportedTypeId this asks the manager to describe null. A null answer
            // aborts registration below.
            final JSONObject typeInfo = relationalDatastoreTypeManager.describeSupportedRelationalDatastoreType(supportedTypeId);
            try {
                if (null != typeInfo) {
                    isCustom = false;
                    contents.put(decodeString(21998, 20139), typeInfo);
                }
                if (null == typeInfo || flags != null) {
                    throw new Exception(AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM.params(supportedTypeId).message());
                }
            } catch (final Exception ex) {
                throw ex;
            }
        }

        // The id is read back from the new object after the contents are attached, so the path and
        // the returned value both use that id.
        final RelationalDatastoreType type = new RelationalDatastoreType();
        type.put(decodeString(21995, -18385), contents);
        final String typeId = type.getId();

        try {
            // The path is a fixed prefix followed by the id, and it is set before isValid runs.
            type.setPath(buildTypePath(typeId));
            type.setIsCustom(isCustom);
            if (!type.isValid()) {
                throw new Exception(AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM.params(typeId).message());
            }
        } catch (final Exception ex) {
            throw ex;
        }

        try {
            // Types that need an uploaded item are registered together with that item id. The
            // others are saved with putRelationalDatastoreType alone.
            if (type.isUploadedItemRequired()) {
                relationalDatastoreTypeManager.registerRelationalDatastoreType(type, uploadedItemId);
            } else {
                relationalDatastoreTypeManager.putRelationalDatastoreType(type);
                if (flags != null) {
                    relationalDatastoreTypeManager.registerRelationalDatastoreType(type, uploadedItemId);
                }
            }
            return typeId;
        } catch (final Exception ex) {
            // The failure is logged with the type id and then rethrown, so the caller's catch
            // turns it into a message for the client.
            Dataspace.logger().log(Level.SEVERE, AdminRestLogCode.ERROR_REGISTERING_DATASPACE_ITEM.params(typeId), ex);
            throw ex;
        }
    }

    /**
     * Joins a fixed prefix from the string table directly to the id, with nothing in between.
     */
    private String buildTypePath(String typeId)
    {
        final String sep = decodeString(21964, 5517);
        return sep + typeId;
    }

    /**
     * The 49 strings built by the static initializer. decodeString decodes each one on demand.
     */
    private static final String[] stringTable;
    /**
     * One slot per table entry. A slot holds the interned decoded string once it has been
     * requested, and stays null until then.
     */
    private static final String[] decodedStringCache;

    // seed for the per-string key, selected by the first character of the packed string
    private static final int[] SEED_TABLE = {
        189, 159, 224, 232, 165, 148, 133, 123, 92, 66,
        56, 191, 229, 6, 200, 238, 205, 51, 140, 12,
        242, 29, 218, 106, 109, 20, 130, 65, 151, 195,
        172, 82, 79, 145, 226, 207, 73, 85, 202, 182,
        136, 166, 38, 89, 113, 192, 48, 179, 116, 75,
        129, 213, 150, 227, 105, 180, 208, 169, 112, 234,
        121, 124, 139, 225, 110, 154, 5, 132, 177, 58,
        52, 13, 237, 217, 128, 49, 90, 201, 214, 98,
        61, 163, 55, 1, 233, 62, 28, 67, 209, 39,
        149, 91, 228, 26, 127, 164, 40, 63, 44, 175,
        80, 178, 240, 206, 74, 83, 72, 53, 181, 126,
        25, 153, 144, 94, 17, 196, 241, 168, 199, 81,
        84, 122, 135, 24, 3, 167, 174, 197, 250, 114,
        235, 246, 10, 231, 86, 11, 183, 248, 115, 187,
        37, 57, 236, 222, 19, 46, 134, 184, 117, 211,
        14, 170, 45, 68, 16, 7, 171, 59, 2, 142,
        23, 162, 22, 42, 76, 243, 111, 137, 47, 186,
        18, 118, 8, 253, 102, 50, 9, 69, 160, 15,
        88, 157, 239, 43, 96, 173, 251, 210, 244, 252,
        4, 33, 254, 78, 249, 220, 95, 193, 27, 21,
        77, 188, 0, 70, 219, 60, 230, 54, 156, 97,
        138, 245, 32, 161, 100, 141, 223, 152, 87, 120,
        104, 103, 64, 125, 101, 190, 99, 71, 143, 146,
        30, 41, 108, 215, 36, 221, 198, 131, 107, 35,
        155, 194, 31, 158, 204, 147, 176, 93, 34, 216,
        119, 255, 203, 212, 247, 185
    };

    // decodes and caches an entry of the packed string table
    private static String decodeString(int index, int key){
        // Maps the argument to a table slot by XOR with 0x55C2 and keeping the low 16 bits. For
        // example, 21954 maps to slot 0 and 21991 to slot 37.
        index = (index ^ 0x55C2) & 0xFFFF;
        // The decoded result is cached, so each slot is decoded at most once and later calls
        // return the same interned string.
        if (RelationalDatastoreTypesServlet.decodedStringCache[index] == null) {
            final char[] chars = RelationalDatastoreTypesServlet.stringTable[index].toCharArray();
            // The low byte of the stored first character selects the shift from SEED_TABLE. That
            // table has 256 entries, so every byte value has a shift.
            int shift = SEED_TABLE[chars[0] & 0xFF];
            // The key's low byte, minus the shift and wrapped into 0..255, starts the key for even
            // positions. For example, low byte 45 with shift 50 gives -5, which becomes 251.
            int evenKey = ((key) & 0xFF) - shift;
            evenKey = ((evenKey < 0)? 256+evenKey : evenKey);
            // Bits 8 to 15 of the key, less the same shift and wrapped the same way, start the key
            // for odd positions.
            int oddKey = ((key & 0xFFFF) >>> 8) - shift;
            oddKey = ((oddKey < 0)? 256+oddKey : oddKey);
            for (int i = 0; i < chars.length; i += 1) {
                if (i % 2 == 0) {
                    chars[i] ^= evenKey;
                    // After each character is XORed, its running key is rotated right by 3 within
                    // 8 bits and mixed with the decoded character. Each output therefore depends
                    // on every earlier character at the same parity.
                    evenKey = (((evenKey >>> 3) | (evenKey << 5)) ^ chars[i]) & 0xFF;
                } else {
                    chars[i] ^= oddKey;
                    oddKey = (((oddKey >>> 3) | (oddKey << 5)) ^ chars[i]) & 0xFF;
                }
            }
            // The cache is written without locking. Two threads may decode the same slot, but both
            // get an equal interned string.
            RelationalDatastoreTypesServlet.decodedStringCache[index] = new String(chars).intern();
        }
        return RelationalDatastoreTypesServlet.decodedStringCache[index];
    }

    static {
        // unpack the string table from two packed sources
        String[] strings = new String[49];
        // Counts the strings unpacked so far. The input must yield at most 49 parts, or the array
        // store fails.
        int count = 0;
        // The first packed literal. Each part is preceded by one character giving its length,
        // except the first, whose length is set below.
        String packed = "P\357rqQU\223\367+\361\265<\275Bz\326\027\371\225\222\351\274\346\203`\246\264\023\301\032\366B\211\227&9\233\343\015D\356o\361\012']7]\223\272\331\030\266x2\253K\015\345\276\307n\245\224\273BuCk\245\363\354V\342\012\023B\033$I/\271\017h\205\320 \0125\276e\012\322\013\367\321f)\215|\361\000\245\347\230\002Wu\011\002V\306\225\203\345\260\236-\006\213\134\014\313i\3544\006\000\251\262\313%\307bBa\314\271\010\216!\200+S\302\332\316hde\272\310.6\026\242\021\262\327\215J\247=FH;\270!\036]\323\304\030\375\366\367k\340/\204\005\371\022\3011\206\340j1\311\255\276\3250c+\242\366\363\344\276,p^D\327b\253^M\325\363\307\235\257\313;x0\320e\334\000\346@S\013\344\365\342\345\253\006\267\375\223N\315\012M\213ON\321\375\370\221q\3624\350cQZL%\347\223\352\211\223\273\325?({\267\020\005k\367\242\243+\356\357\262\346^f\353\0359\237c\315Ij\337\366a\326\033\134\022\020\333\322Oe\245z\004\225\246\345;4g@\224\204\215\353\010 X\013\333cp\251\303\254+O|\212P\322\313\325\202\3761\324\365\376m9X\374\273\355\006\362\237\010\362\014\255\227*14-\251}\134\017.nU\265&\251\277\214\252\310Z\311I2\354\213\024(QF\004(\217\134\223\3348\211\233\205\213\307\272\013\346'\325\235\252\250:\203\013[3\004B\001}4'C\234\344\214\347(\241\134;[e`i\301\264kLt\352Q\336\353T\206\316\261\322\345>o!\030\377\263\215\007\376\277\211\366<-\221:\36165\351~To\004v\007x\034\006\003\307t\324p\310'eJ/\222\257N\037\230\361+ ?y\004x\370\301\036o\034\216E}\325\357;yR\375}\023|E\207\257\003\250\317\201\004@\273\267w\006\330\364f\336$N3\330\306rj\260>\250\001\257\015q4\277?\327\266\365\225\031\002\265s\013\006W\244\223\273\241\023\347\204\011K\221\177F]'XUM\243\320du\356\313(1\244\016p\266\275TY\320\375\247\025\243)\233e\204\021\375\322\320\205\325%\003Y,,i\021\252\010\365\3215\004\016B\274\010*LO\361e!\327\235\247\352\373\215}\272j\232\323\013Y\026\206\231>\350\323\241\254\214R\3062\026G\2257\245-\353a^Pk\042\021]\226\373\352-\2243\232\334sJ.-\032\332\202\237\013\2103o=\032\035\201\236U\042\025\012T\240l+\265Qt\004\340@\033\263\251\365\356\364\301ti\234\025\215\370\314\374\316\347\027\375\265`\325\312\026$\202\005\206\021&C\224P\300\303\216pk.\274\205\363o\001,\344.o\000Tu\367\271\363\000\020\262\321\311f\301\365k\227R\2627\222\334\363\304\230c\2769O\031s\325\364\036\3151q\243\325L\236K\365\022za-\226\013\3023\246\333B\234\362\276\335I\336\373\315\022\002\256\332Ve\341\365^\351\201/\254Q\011X\027H\366\377\234|\354\033^\346\351-\377\014\012\007\0113\327\023\353\3112\264=4prv\302\321#\2039)(\365\007\265%{=<}\236\314\014\032@\314\363\335\037\2600r\325\250O\316Y\253Z:\024\021\203/\203\363\357\275\214\274\276O\276I\006&\311\022\335\035'\010\017\037\234\243{\353\026\312\014\324\242)\326\314\213\275\252\276\222\334\005\012\367C\240\335\220#\225/;\2320\330ir\237\260\200\250\326\257\367hj\273\333\256\371v\267\033\202\203n:{d\030!X\312\320M\246\033iY\312\366'\224I\042\261#z\316\2665\276\0338\321\204\341\332 \261U$\222\232\010.\342\222$\234\205\304o\373+\323\030:\202\221\004\022\305\227\007\010h\245\241g\023\344eo\010X\257\270w\351\276\3420\010*\3078\270\357\210\204\2462G\213\220\375\015\304\030\305Z\267\233\364x[\302\365\000\226\177\022\240AmD\207#`\216S\265\267&\346\365#}\271\321}\227\037j\360\014G\301g\243\013X\012\036\0229\307\202H\301=q!";
        int packedLength = packed.length();
        // The first part of the first literal is 43 characters long.
        char partLength = '+';
        int position = -1;
        unpack: while (true) {
            // Key 99 is used for the first literal and 105 for the second.
            int key = 99;
            position += 1;
            // position first moves past the length character, then the part is taken from the
            // characters after it.
            String part = packed.substring(position, position + partLength);
            int stage = -1;
            for (;;) {
                char[] chars = part.toCharArray();
                int i = 0;
                do {
                    int mask;
                    // Each character is XORed with the key combined with one of seven masks,
                    // chosen by its position modulo 7.
                    switch (i % 7) {
                    case 0:
                        mask = 127;
                        break;
                    case 1:
                        mask = 56;
                        break;
                    case 2:
                        mask = 23;
                        break;
                    case 3:
                        mask = 123;
                        break;
                    case 4:
                        mask = 50;
                        break;
                    case 5:
                        mask = 88;
                        break;
                    default:
                        mask = 54;
                        break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                    i += 1;
                } while (i < chars.length);

                // Parts are stored in unpack order, and that order gives the slot numbers that
                // decodeString maps its arguments to.
                strings[count++] = (new String(chars)).intern();
                position += partLength;
                // stage is 0 only while the second literal is being read. At its end the loop
                // exits, and otherwise the next part length is read.
                if (stage == 0) {
                    if (position < packedLength) {
                        partLength = packed.charAt(position);
                    } else {
                        break unpack;
                    }
                } else {
                    // In the first literal, the character after a part gives the next part's
                    // length and the outer loop continues. When the literal is used up, reading
                    // switches to the second one.
                    if (position < packedLength) {
                        partLength = packed.charAt(position);
                        continue unpack;
                    }
                    // The second packed literal. It is read with the same masks but a different
                    // key, and its first part is 9 characters long.
                    packed = "\217\367\252\312ib=\3517!y\277\004\370`\037\033P&\372c\216\246\263\365\200\345$\225\242\031Sp\273s\3571\230>\035\327\023\211";
                    packedLength = packed.length();
                    partLength = '\t';
                    position = -1;
                }
                // The next part is read here without going back to the outer loop, so the key
                // stays 105.
                key = 105;
                position += 1;
                part = packed.substring(position, position + partLength);
                stage = 0;
            }
        }
        // The table must be assigned before the decodeString calls below. SEED_TABLE is declared
        // earlier in the class, so it is already initialized when they run.
        stringTable = strings;
        // The cache is sized to match the 49 table entries, one slot for each.
        decodedStringCache = new String[49];
        knownTypeNames = new HashSet<String>();
        // These entries are decoded now, so their cache slots are filled before the first request
        // arrives.
        knownTypeNames.add(decodeString(21996, 1618));
        knownTypeNames.add(decodeString(21958, 10265));
        knownTypeNames.add(decodeString(21971, 16578));
    }
}
