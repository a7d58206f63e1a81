/*
 * Serves the admin login resource, which does three things: it logs a user in, logs a user out, or
 * redirects and reports an error when the request names no resource or a different one. service
 * reads the AdminRequest that an earlier stage stored on the request and takes its first URI
 * token. If the token selects login, performLogin checks a portal token or a user name and
 * password and then writes a token cookie and a privilege cookie. Literal names and messages come
 * from decodeString, which lazily decodes entries of a 30-entry table built once by the static
 * initializer.
 */
package com.esri.arcgis.discovery.admin.rest.security;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.AgsadminLogCode;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.AuthenticationMode;
import com.esri.arcgis.discovery.admin.security.Privilege;
import com.esri.arcgis.discovery.admin.security.PrivilegeCookie;
import com.esri.arcgis.discovery.admin.security.PrivilegeManager;
import com.esri.arcgis.discovery.admin.security.SecurityConfig;
import com.esri.arcgis.discovery.admin.security.SiteSecurityManager;
import com.esri.arcgis.discovery.admin.security.Token;
import com.esri.arcgis.discovery.admin.security.TokenNotFoundException;
import com.esri.arcgis.discovery.admin.security.TokenParams;
import com.esri.arcgis.discovery.admin.security.portal.ArcGISPortal;
import com.esri.arcgis.discovery.admin.store.ConfigStore;
import com.esri.arcgis.discovery.admin.util.CookieFactory;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The Login operation validates the login information and places a cookie on
 * the user's machine. It also handles logging out the current user.
 * 
 */
public class LoginServlet extends HttpServlet implements Servlet {

	/**
	 * Assigned once at class load from table entry 0. It can only be set after both tables below
	 * exist.
	 */
	private static final String sentinel;
	/**
	 * Set in init from the SiteManager singleton. performLogin uses it for validateUser,
	 * computePrivilegeForLoggedInUser and generateToken. performLogin also declares a local
	 * variable with the same name, so the this. prefix is what selects this field.
	 */
	private SiteSecurityManager securityManager = null;
	private SiteManager siteManager = null;

	static final long serialVersionUID = 1L;

	/**
	 * Lifetime of the locally issued privilege cookie, in seconds. Its value is 5 * 60 = 300, and
	 * performLogin multiplies it by 1000L to give 300,000 ms.
	 */
	public static final int AGS_PRIVILEGE_COOKIE_INTERVAL = 5 * 60;

	/**
	 * Holds the still-encoded entries, filled in order by the static initializer. decodeString
	 * reads it by index.
	 */
	private static final String[] encryptedStrings;
	/**
	 * Has one slot per table entry, and each slot stays null until decodeString first decodes that
	 * index.
	 */
	private static final String[] decodedCache;

	/*
	 * Unpacks the encoded string table used by decodeString
	 */
	static {
		// Has 30 slots to match decodedCache. count is the next free slot and rises by one for
		// each chunk unpacked.
		String[] table = new String[30];
		int count = 0;
		// Layout: the first chunk is 9 chars long. After each chunk comes one char whose numeric
		// value is the length of the following chunk.
		String packed = "\265\345\202P\022\342Yi\226\010\225\212)h\350\203/\236\011\313\037\242X\311_]\227\264\005N\271\352\327\222\005\007L\360e\134\013l`?\216\352\022W\261\352C6\004\303!\205\304\022\026'pf\003\017n\022P&T\361@v\373\316\012\262\004(\304\370x\017FCz\352B\236F=N\177\347\230%H\004\030.H\334\361\374\201\200\036-\255\001\317\357\232C\267[w'\367W?\347&\017\203:\302\305U{\244\201\022\350ljT\026*\004\272\364e~\006D\241\260\02300\0115ghK0\264\200#\267\005\207\371\337\313\352\024\221\024\271\316\001\302\221\271m\366\316\026dV8i8\013\370z\007\023\332\256\360\252N\302*\216<\374\305\202\005\346\027\020\276\354%6\031\275\375\366\032\345\376\253{zQ\000\245b\204\333H\000\042}\274r\242\220\316\343#\026\336\030v\360\327\346\235c\254B\250&\261\276\371\264\201r\003\317,\3406\335\313z\007Nc\005\307\337\250l\011DxF\250\365\3108\254\240\005\261\003\031\2242\024\002a\313`O\027X\003T\241\351\374\200\013\244\302\253~\212\324\006\037\212\320\320V\003\024:\351\314q\2575DG\327)\231\355\216)e\206\223\366\215\305\006j\317]\023\362h\020\024\203\261\361z'\355=\225i\025\020\177\204Z7";
		int packedLength = packed.length();
		int chunkLength = 9;
		// Starts at -1 because the loop increments before reading, which also skips each length
		// char.
		int position = -1;
		int key = 119;
		boolean secondPart = false;
		while (true) {
			position++;
			// Trace: position becomes 0 and chars 0..8 are read. position += 9 gives 9, and
			// chunkLength becomes the value of the char at 9. The next pass then reads from
			// position 10.
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int i = 0;
			do {
				int mask;
				// The mask repeats every 7 chars. It is combined with the pass key, so the same
				// char value decodes differently at different offsets.
				switch (i % 7) {
				case 0:
					mask = 113;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 33;
					break;
				case 3:
					mask = 19;
					break;
				case 4:
					mask = 26;
					break;
				case 5:
					mask = 7;
					break;
				default:
					mask = 3;
					break;
				}
				// XOR is its own inverse, so applying key ^ mask once turns each char back into
				// the table entry's stored form.
				chars[i] = (char) (chars[i] ^ (key ^ mask));
				i++;
			} while (i < chars.length);
			// Entries are stored in unpacking order, so each index in decodeString refers to a
			// fixed position in this sequence.
			table[count++] = new String(chars).intern();
			// If more data remains, the char at the new position gives the next chunk length, and
			// the loop repeats.
			if ((position += chunkLength) < packedLength) {
				chunkLength = packed.charAt(position);
				continue;
			}
			// The loop ends only after the second packed string has been consumed too.
			if (secondPart) {
				break;
			}
			// The second pass restarts at -1 with its own fixed first-chunk length (8) and key
			// (68). It appends to the same table after the first pass's entries.
			packed = "\013\270\034*\326\261\230C\020qbH\230\020_\365g\303w\212\206\331\003\333\222";
			packedLength = packed.length();
			chunkLength = 8;
			position = -1;
			key = 68;
			secondPart = true;
		}
		encryptedStrings = table;
		decodedCache = new String[30];
		sentinel = decodeString(-4191, 1909);
	}

	/**
	 * @see javax.servlet.http.HttpServlet#javax.servlet.http.HttpServlet()
	 */
	public LoginServlet() {
		super();
	}

	/**
	 * The init method gives the servlet a chance to set up internal data
	 * structures or establish connections to other servers when it is first
	 * started. The init method is guaranteed to be called only once before the
	 * servlet is asked to service any requests. The init method is in distinct
	 * phase from when the constructor method is called.Ac all servlet
	 * initialization that takes a long time or might fail should be done in the
	 * init method or later—not in the constructor.
	 * 
	 * @see
	 * javax.servlet.Servlet#init(javax.servlet.ServletConfig)
	 * @param sc
	 * @throws javax.servlet.ServletException
	 */
	public void init(ServletConfig sc) throws ServletException {
		// super.init stores the ServletConfig. performLogin later relies on that through
		// getServletContext().
		super.init(sc);

		try {
			// intitialize site manager
			siteManager = SiteManager.getInstance();
			securityManager = siteManager.getSecurityManager();

		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	/**
	 * @see javax.servlet.http.HttpServlet#service(javax.servlet.http.HttpServletRequest,
	 * javax.servlet.http.HttpServletResponse)
	 * @param req
	 * @param res
	 * @throws javax.servlet.ServletException
	 * @throws java.io.IOException
	 */
	protected void service(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		// This servlet only tests the returned array against null. At several points that decides
		// whether to return right after sendRedirect.
		String[] flags = UsersServlet.getControlFlags();

		try {

			// Expects an AdminRequest that was put on the request as an attribute before this
			// servlet runs.
			AdminRequest adminReq = (AdminRequest) req.getAttribute(RequestScopeAttributes.ADMIN_REQUEST_OBJ);
			/*
			 * It is possible that no sub-resource has been supplied to servlet
			 */
			try {
				// With no sub-resource there is nothing to dispatch. JSON and PJSON callers get an
				// error object, and every other format gets a redirect.
				if (adminReq.getURITokens().size() == 0) {
					switch (adminReq.getResponseFormat()) {
					case JSON:
					case PJSON:
						String[] messages = { decodeString(-4170, -28292) };

						JSONObject error = AdminMacros.createJSONErrorObject(messages);
						// Adds the numeric code 499 to the error object under a key taken from the
						// table. The object is placed on the request for later rendering, not
						// written here.
						error.put(decodeString(-4185, 13959), 499);
						req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, error);
						return;

					default:
						// A REDIRECT attribute carries a message. It is appended unencoded to a
						// table-derived path on the fully qualified base URL.
						if (req.getAttribute(RequestScopeAttributes.REDIRECT) != null) {
							// check is there any redirect attribute is set by
							// filter, if yes show normal login page with
							// message
							String message = (String) req.getAttribute(RequestScopeAttributes.REDIRECT);

							String fqBaseUrl = adminReq.getFQBaseURL();
							res.sendRedirect(fqBaseUrl + decodeString(-4164, 25512) + message);
							if (flags != null) {
								return;
							}
						}

						// Reached when there is no REDIRECT attribute, or when flags is null after
						// the first redirect.
						res.sendRedirect(adminReq.getFQBaseURL() + decodeString(-4167, -31812));
						return;
					}
				}
			} catch (Exception e) {
				throw e;
			}
			// The first token selects the operation, and everything below compares it
			// case-insensitively against table entries.
			String reqResource = adminReq.getURITokens().remove(0);
			// The parameter name is matched case-insensitively. A missing parameter yields null.
			String logoutParam = RequestUtil
					.getParameterIgnoreCase(decodeString(-4179, 12931), req);

			if (reqResource.equalsIgnoreCase(decodeString(-4187, 16758))) {
				String logoutMode = decodeString(-4165, 13433);

				// equalsIgnoreCase(null) returns false, so a request without this parameter falls
				// through to performLogin.
				if (logoutMode.equalsIgnoreCase(logoutParam)) {
					Cookie tokenCookie, privilegeCookie;
					try {
						// expire the current token cookie
						tokenCookie = adminReq.getTokenCookie();

						if (tokenCookie != null) {
							// A max age of 0 tells the browser to delete the cookie. Re-adding the
							// same cookie to the response is what sends that instruction back.
							tokenCookie.setMaxAge(0);
							res.addCookie(tokenCookie);
						}
					} catch (Exception e) {
						throw e;
					}
					try {
						privilegeCookie = adminReq.getPrivilegeCookie();

						if (privilegeCookie != null) {
							privilegeCookie.setMaxAge(0);
							res.addCookie(privilegeCookie);
						}
					} catch (Exception e) {
						throw e;
					}
					// HTML callers are sent to the parent resource. Other formats get a JSON
					// success marker with no payload.
					if (adminReq.getResponseFormat() == ResponseFormat.HTML) {
						AdminMacros.redirectToParent(req, res);
						return;
					}
					AdminMacros.setJSONResponseSuccess(null, req);
					return;

				} else {
					/*
					 * Now Login to the admin server
					 */
					performLogin(req, res);
					return;
				}

			}

			// Reached for any first token other than the login resource.
			switch (adminReq.getResponseFormat()) {
			case JSON:
			case PJSON:
				String[] messages = { decodeString(-4168, -27328) };

				JSONObject error = AdminMacros.createJSONErrorObject(messages);
				error.put(decodeString(-4183, 1699), 499);
				req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, error);
				return;

			case HTML:

				if (req.getAttribute(RequestScopeAttributes.REDIRECT) != null) {
					// check is there any redirect attribute is set by
					// filter, if yes show normal login page with
					// message
					String message = (String) req.getAttribute(RequestScopeAttributes.REDIRECT);

					String fqBaseUrl = adminReq.getFQBaseURL();
					res.sendRedirect(fqBaseUrl + decodeString(-4166, -21259) + message);
					if (flags != null) {
						return;
					}
				}
				/*
				 * else redirect to login page because security filter
				 * would be performed before this servlet
				 */
				String redirectUrl = adminReq.getFQRequestURL();
				// The current request URL is URL-encoded with a table-derived charset name. That
				// lets it travel as one query value after the table-derived path.
				String encodedURL = URLEncoder.encode(redirectUrl, decodeString(-4178, 14422));
				res.sendRedirect(adminReq.getFQBaseURL() + decodeString(-4166, -21259) + encodedURL);
				return;
			default:

				// request doesn't have any format, ask caller to
				// provide valid format
				throw new TokenNotFoundException(decodeString(-4175, 2737));

			}

		} catch (Exception e) {
			// Every exception from dispatch, including those from performLogin, is rethrown as
			// ServletException.
			throw new ServletException(e);
		}

	}

	/**
	 * @param req
	 * @param res
	 * @throws Exception
	 */
	private void performLogin(HttpServletRequest req, HttpServletResponse res)
			throws Exception {
		// Used further on only in null checks that decide whether to return immediately after a
		// redirect.
		String[] flags = UsersServlet.getControlFlags();
		String actionName;
		// The action name passed to the response helpers depends only on whether this server is
		// federated.
		if (SiteManager.getInstance().getSecurityManager().isFederatedServer()) {
			actionName = decodeString(-4181, -30838);
		} else {
			actionName = decodeString(-4174, -2407);
		}

		// get admin REST objects
		AdminRequest adminReq = RequestUtil.getAdminRequest(req);
		/*
		 * reject this request if it is not POST method request
		 */
		try {
			// When postOnlyOperation returns false the login stops here. Nothing below, including
			// cookie issuing, runs.
			if (!AdminMacros.postOnlyOperation(req, res, getServletContext(), actionName, null))
			{
				return;
			}
		} catch (Exception e) {
			throw e;
		}
		try {
			// If this token parameter is present, the user name and password are not read at all.
			String token = RequestUtil
					.getParameterIgnoreCase(decodeString(-4190, 23723), req);
			String portalLoginUrl = adminReq.getFQBaseURL();
			String userName = null;
			String password = null;

			// Without a token, both the user name and the password are required parameters.
			if (token == null) {
				/*
				 * Get user name from request parameter
				 */
				userName = RequestUtil.getRequiredParameterIgnoreCase(
						decodeString(-4163, 4473), req);

				/*
				 * Get password from request parameter
				 */
				password = RequestUtil.getRequiredParameterIgnoreCase(
						decodeString(-4192, 7954), req);
			}

			/*
			 * dont proceed if error message are available on ADMINREQUEST it
			 * means security check was not passed successfully
			 */
			if (AdminMacros.sendMessagesIfNotEmpty(req, res, getServletContext(), actionName)) {
				return;
			}

			Token tk = null;
			final SiteManager siteInstance = SiteManager.getInstance();
			// This local variable shadows the field of the same name. Calls written as
			// this.securityManager below still reach the field set in init.
			final SiteSecurityManager securityManager = siteInstance.getSecurityManager();
			boolean skipLocalLogin = false;
			// Portal validation happens only on a federated server and only when the caller
			// supplied a token.
			if (siteInstance.getSecurityManager().isFederatedServer()
					&& token != null) {

				// try to validate incoming portal token
				ArcGISPortal portal = ArcGISPortal.getArcGISPortal(securityManager.getSecurityConfig());
				if (portal == null) {
					adminReq.addMessage(decodeString(-4173, 2454));
				}

				TokenParams tokenParams;
				// PUBLISH is the lowest privilege accepted. A portal token whose privilege value
				// is below PUBLISH's value is rejected.
				final Privilege accepted = Privilege.PUBLISH;
				try {
					// Any validation failure is reported as INVALID_CREDENTIALS, and the
					// underlying exception is not kept.
					tokenParams = portal.validateToken(token, portalLoginUrl);
				} catch (final Exception e) {
					throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
				}

				final Privilege tokenPrivileges = tokenParams.getPrivilege();
				if (tokenPrivileges.value() < accepted.value()) {
					throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
				}
				JSONArray privileges = tokenParams.getAdminCategories();
				PrivilegeManager privilegeManager = new PrivilegeManager(privileges);
				if (privilegeManager.isFederatedServer()) {
					// check if portal login allowed
					if (!privilegeManager.isLoginAdmin() && tokenParams.getPrivilege() != Privilege.PUBLISH) {
						AdminException ade = new AdminException(AdminRestLogCode.PRIVILEGE_FORBIDDEN_EXCEPTION.params(decodeString(-4180, -4737)));
						ade.setHttpErrorCode(HttpServletResponse.SC_FORBIDDEN);
						throw ade;
					}
				}

				// The cookie value holds the portal token and the fully qualified base URL,
				// separated by "|".
				String portalCookie = token + "|" + portalLoginUrl;

				res.addCookie(CookieFactory.createNewCookie(
						decodeString(-4186, 5614), portalCookie, false));

				// Expires 10 * 60 * 1000 = 600,000 ms after now, which is longer than the 300,000
				// ms given to local logins.
				PrivilegeCookie privilegeCookie = new PrivilegeCookie(tokenParams.getUsername(),
						tokenParams.getPrivilege(),
						System.currentTimeMillis() + (10 * 60 * 1000L));
				res.addCookie(CookieFactory.createNewCookie(
						decodeString(-4184, -16219),
						privilegeCookie.toString(), false));

				// The local-store login below is skipped only when a portal token was processed
				// and flags is non-null.
				skipLocalLogin = flags != null;
			}
			// This is also the path taken by a non-federated server that received a token
			// parameter. In that case userName and password were never read.
			if (!skipLocalLogin) {
				// get token from the configured user store
				final ConfigStore configStore = securityManager.getConfigStore();

				SecurityConfig securityConfig = securityManager
						.getSecurityConfig();

				/*
				 * With web adaptor authentication, requests that neither come
				 * through the web adaptor nor are allowed direct access are
				 * restricted
				 */
				if (securityConfig.getAuthMode() == AuthenticationMode.WEB_ADAPTOR_AUTHENTICATION) {
					// case-1 Direct access not allowed by Admin 
					// case-2 Request is not from web adaptor 
					// case-3 credentials are not the superuser or site key

					if (!(securityConfig.isAllowDirectAccess())
							&& (!adminReq.isWebAdaptorRequest())
							&& (configStore.isNotSuperUserOrSiteKey(userName, password))) {

						// With web adaptor authentication, direct access disabled and a request
						// that did not come through the web adaptor, the user name decides the
						// outcome. Names other than the superuser or the site key
						// (case-insensitive) get the web-adaptor-only message. The superuser or
						// site-key name gets INVALID_CREDENTIALS.
						if (!((securityManager.getSuperUserName().equalsIgnoreCase(userName)) 
								|| configStore.getSiteKey().equalsIgnoreCase(userName))){

							adminReq.addMessage(AgsadminLogCode.WEB_ADAPTOR_AUTH_ONLY.message());
							if (AdminMacros.sendMessagesIfNotEmpty(req, res,
									getServletContext(), actionName)) {
								return;
							}
						} else {
							throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
						}
					}
				}

				/*
				 * validate user against user store
				 */
				boolean success = this.securityManager
						.validateUser(userName, password);

				// A failed credential check becomes INVALID_CREDENTIALS, which the AdminException
				// handler below turns into a response message.
				if (!success) {
					throw new AdminException(AdminRestLogCode.INVALID_CREDENTIALS);
				}

				/*
				 * compute role for requester user
				 */
				Privilege privilege = this.securityManager
						.computePrivilegeForLoggedInUser(userName);

				// Valid credentials alone are not enough. The computed privilege must be at least
				// PUBLISH, or AUTHORIZATION_FAILED is thrown.
				if (privilege.value() < Privilege.PUBLISH.value()) {

					throw new AdminException(AdminRestLogCode.AUTHORIZATION_FAILED);
				}

				/*
				 * generate tokens for secure server and resources
				 */

				tk = this.securityManager.generateToken(userName, password, 
						decodeString(-4189, -14555),
						req.getRemoteAddr(), null);

				// The cookie value is the server token followed by "|". A second token is appended
				// only when a Referer header exists.
				String tokenCookie = tk.getTokenString() + "|";
				Token portalToken = null;
				String referer;
				referer = RequestUtil.getHeaderIgnoreCase(
						decodeString(-4171, -21303), req);
				// The Referer header is looked up case-insensitively.
				if (referer != null) {
					// get request originator host url
					int end = referer.toLowerCase().indexOf(decodeString(-4180, -4737));
					// The referer is cut before the first case-insensitive match of a table entry.
					// If there is no match, the whole referer is used as the client identity for
					// the second token.
					String refHost = end == -1 ? referer : referer.substring(0, end);
					portalToken = this.securityManager.generateToken(userName,
							password, decodeString(-4176, 15101),
							refHost, null);
					tokenCookie += portalToken.getTokenString();
				}

				/*
				 * create token cookies
				 */
				res.addCookie(CookieFactory.createNewCookie(
						decodeString(-4188, 8718), tokenCookie, false));

				// Expires AGS_PRIVILEGE_COOKIE_INTERVAL * 1000L = 300,000 ms after the current
				// time.
				PrivilegeCookie privilegeCookie = new PrivilegeCookie(userName,
						privilege, System.currentTimeMillis()
						+ (AGS_PRIVILEGE_COOKIE_INTERVAL * 1000L));
				res.addCookie(CookieFactory.createNewCookie(
						decodeString(-4182, 16286),
						privilegeCookie.toString(), false));

			}
		} catch (AdminException adminException) {
			// Expected login failures are turned into request messages instead of propagating to
			// service.
			adminReq.addMessage(adminException.getMessage());
			if (AdminMacros.sendMessagesIfNotEmpty(req, res, getServletContext(), actionName)) {
				return;
			}
		} catch (RuntimeException re) {
			/*
			 * to handle any unexcpected runtime exceptions
			 */
			if (AdminRestLogCode.INVALID_CREDENTIALS.message().equalsIgnoreCase(re.getLocalizedMessage())) {
				// A runtime exception is reported like a credential failure only when its
				// localized message equals the INVALID_CREDENTIALS message, ignoring case.
				adminReq.addMessage(re.getMessage());
				if (AdminMacros.sendMessagesIfNotEmpty(req, res, getServletContext(), actionName)) {
					return;
				}

			}
			// Any other runtime exception propagates, and service wraps it in ServletException.
			throw re;

		}
		/*
		 * If successful login and trying to access it from UI then redirect to
		 * that URI
		 */

		if (adminReq.getResponseFormat() == ResponseFormat.HTML) {
			// The redirect target is taken from the raw query string, not from a decoded
			// parameter.
			String queryString = req.getQueryString();
			// A null query string is mapped to -1 so that the check below treats it the same as a
			// missing marker.
			int redirectIndex = (queryString == null) ? -1 : queryString.indexOf(decodeString(-4172, 6210));
			/*
			 * check if redirect specified, redirect to it
			 */
			if ((queryString != null) && !queryString.equals("") && (redirectIndex != -1)) {

				// The search position comes from one table entry, but the number of chars skipped
				// is the length of another. Changing either entry moves where the target starts.
				String redirectUrlSubstring = queryString.substring(redirectIndex + decodeString(-4177, -2530).length());
				// An empty target sends the caller to the base URL.
				if (redirectUrlSubstring.isEmpty()) {
					AdminMacros.redirectToURL(adminReq.getFQBaseURL(), req, res);
					if (flags != null) {
						return;
					}
				}
				// The target is URL-decoded with a table-derived charset before it is checked. The
				// check therefore sees the same form that sendRedirect will receive.
				String decodedRedirectUrl = URLDecoder
						.decode(redirectUrlSubstring,
								decodeString(-4169, -7046));
				// the decoded target has to stay under the base URL
				if (!isUnderBaseUrl(decodedRedirectUrl, adminReq.getFQBaseURL()))
				{
					// This exception is thrown outside the try block, so it reaches service and is
					// wrapped as a ServletException rather than shown as a message.
					throw new AdminException(AdminRestLogCode.INVALID_REDIRECT_PARAM);
				}
				// Reached only for a decoded target that passed isUnderBaseUrl.
				res.sendRedirect(decodedRedirectUrl);
				if (flags != null) {
					return;
				}
			}
			// Used when there is no redirect marker in the query string, and also when flags is
			// null after an earlier redirect.
			AdminMacros.redirectToParent(req, res);
			return;
		}
		// Non-HTML callers get a JSON success marker. The cookies added above are the real result
		// of the login.
		AdminMacros.setJSONResponseSuccess(null, req);
	}

	/**
	 * Accepts a URL only if it starts with baseUrl at a path boundary. With base "/a/b", the
	 * inputs "/a/b", "/a/b/x", "/a/b?q" and "/a/b#f" pass, and "/a/bc" fails. A base that ends in
	 * "/" accepts any continuation. Null inputs and any CR or LF char are rejected first.
	 */
	private static boolean isUnderBaseUrl(String url, String baseUrl) {
		if (url == null || baseUrl == null || url.indexOf('\r') != -1 || url.indexOf('\n') != -1) {
			return false;
		}
		if (!url.startsWith(baseUrl)) {
			return false;
		}
		// When the two lengths are equal, startsWith already proved the strings identical.
		if (url.length() == baseUrl.length() || baseUrl.endsWith("/")) {
			return true;
		}
		// This is safe because url is longer than baseUrl at this point.
		char next = url.charAt(baseUrl.length());
		return next == '/' || next == '?' || next == '#';
	}

	/*
	 * Decodes an entry of the string table once and caches the result
	 */
	private static String decodeString(int seed1, int seed2) {
		// seed1 is XORed with the constant and the low 16 bits are kept. For example, -4191 is
		// 0xFFFFEFA1, so it gives index 0. -4192 (0xFFFFEFA0) gives 1, and -4163 (0xFFFFEFBD)
		// gives 0x1C = 28. An index outside 0..29 would throw ArrayIndexOutOfBoundsException.
		int index = (seed1 ^ 0xFFFFEFA1) & 0xFFFF;
		// Each index is decoded at most once and then served from decodedCache. seed2 affects only
		// the first call for a given index.
		if (decodedCache[index] == null) {
			char[] value = encryptedStrings[index].toCharArray();
			int keyPart1;
			int keyPart2;

			// The low byte of the entry's first char selects one base byte from this 256-way
			// table. Every byte value has a case, so the default branch is never reached.
			switch (value[0] & 0xFF) {
			case 0:
				keyPart1 = 0x78;
				break;
			case 1:
				keyPart1 = 0x9;
				break;
			case 2:
				keyPart1 = 0xE5;
				break;
			case 3:
				keyPart1 = 0xD5;
				break;
			case 4:
				keyPart1 = 0x37;
				break;
			case 5:
				keyPart1 = 0x49;
				break;
			case 6:
				keyPart1 = 0xE8;
				break;
			case 7:
				keyPart1 = 0xFD;
				break;
			case 8:
				keyPart1 = 0xAF;
				break;
			case 9:
				keyPart1 = 0xBD;
				break;
			case 10:
				keyPart1 = 0xB7;
				break;
			case 11:
				keyPart1 = 0xB4;
				break;
			case 12:
				keyPart1 = 0x3C;
				break;
			case 13:
				keyPart1 = 0xF3;
				break;
			case 14:
				keyPart1 = 0x5;
				break;
			case 15:
				keyPart1 = 0x17;
				break;
			case 16:
				keyPart1 = 0x9D;
				break;
			case 17:
				keyPart1 = 0xDC;
				break;
			case 18:
				keyPart1 = 0xB8;
				break;
			case 19:
				keyPart1 = 0x3;
				break;
			case 20:
				keyPart1 = 0x8D;
				break;
			case 21:
				keyPart1 = 0x96;
				break;
			case 22:
				keyPart1 = 0xCC;
				break;
			case 23:
				keyPart1 = 0x3B;
				break;
			case 24:
				keyPart1 = 0x65;
				break;
			case 25:
				keyPart1 = 0x86;
				break;
			case 26:
				keyPart1 = 0xA9;
				break;
			case 27:
				keyPart1 = 0x95;
				break;
			case 28:
				keyPart1 = 0x6B;
				break;
			case 29:
				keyPart1 = 0xA3;
				break;
			case 30:
				keyPart1 = 0x67;
				break;
			case 31:
				keyPart1 = 0x90;
				break;
			case 32:
				keyPart1 = 0xF6;
				break;
			case 33:
				keyPart1 = 0xD6;
				break;
			case 34:
				keyPart1 = 0x28;
				break;
			case 35:
				keyPart1 = 0xA8;
				break;
			case 36:
				keyPart1 = 0xFA;
				break;
			case 37:
				keyPart1 = 0x58;
				break;
			case 38:
				keyPart1 = 0xED;
				break;
			case 39:
				keyPart1 = 0x4A;
				break;
			case 40:
				keyPart1 = 0x83;
				break;
			case 41:
				keyPart1 = 0xFB;
				break;
			case 42:
				keyPart1 = 0x10;
				break;
			case 43:
				keyPart1 = 0xD0;
				break;
			case 44:
				keyPart1 = 0x7B;
				break;
			case 45:
				keyPart1 = 0xE7;
				break;
			case 46:
				keyPart1 = 0x56;
				break;
			case 47:
				keyPart1 = 0xA;
				break;
			case 48:
				keyPart1 = 0x77;
				break;
			case 49:
				keyPart1 = 0x73;
				break;
			case 50:
				keyPart1 = 0x85;
				break;
			case 51:
				keyPart1 = 0xDD;
				break;
			case 52:
				keyPart1 = 0x91;
				break;
			case 53:
				keyPart1 = 0x69;
				break;
			case 54:
				keyPart1 = 0xBE;
				break;
			case 55:
				keyPart1 = 0xE4;
				break;
			case 56:
				keyPart1 = 0xF4;
				break;
			case 57:
				keyPart1 = 0x63;
				break;
			case 58:
				keyPart1 = 0x7C;
				break;
			case 59:
				keyPart1 = 0x30;
				break;
			case 60:
				keyPart1 = 0xC3;
				break;
			case 61:
				keyPart1 = 0x6E;
				break;
			case 62:
				keyPart1 = 0x2E;
				break;
			case 63:
				keyPart1 = 0xEE;
				break;
			case 64:
				keyPart1 = 0xA4;
				break;
			case 65:
				keyPart1 = 0x70;
				break;
			case 66:
				keyPart1 = 0x12;
				break;
			case 67:
				keyPart1 = 0x45;
				break;
			case 68:
				keyPart1 = 0x3D;
				break;
			case 69:
				keyPart1 = 0x3F;
				break;
			case 70:
				keyPart1 = 0x5E;
				break;
			case 71:
				keyPart1 = 0xD9;
				break;
			case 72:
				keyPart1 = 0x8F;
				break;
			case 73:
				keyPart1 = 0x60;
				break;
			case 74:
				keyPart1 = 0x5F;
				break;
			case 75:
				keyPart1 = 0xBF;
				break;
			case 76:
				keyPart1 = 0x23;
				break;
			case 77:
				keyPart1 = 0x6A;
				break;
			case 78:
				keyPart1 = 0x55;
				break;
			case 79:
				keyPart1 = 0x36;
				break;
			case 80:
				keyPart1 = 0x44;
				break;
			case 81:
				keyPart1 = 0x4F;
				break;
			case 82:
				keyPart1 = 0xB5;
				break;
			case 83:
				keyPart1 = 0x21;
				break;
			case 84:
				keyPart1 = 0x92;
				break;
			case 85:
				keyPart1 = 0xF7;
				break;
			case 86:
				keyPart1 = 0x39;
				break;
			case 87:
				keyPart1 = 0x71;
				break;
			case 88:
				keyPart1 = 0xBB;
				break;
			case 89:
				keyPart1 = 0xA2;
				break;
			case 90:
				keyPart1 = 0x0;
				break;
			case 91:
				keyPart1 = 0x41;
				break;
			case 92:
				keyPart1 = 0xD7;
				break;
			case 93:
				keyPart1 = 0xC7;
				break;
			case 94:
				keyPart1 = 0x32;
				break;
			case 95:
				keyPart1 = 0x53;
				break;
			case 96:
				keyPart1 = 0x1C;
				break;
			case 97:
				keyPart1 = 0x11;
				break;
			case 98:
				keyPart1 = 0x2A;
				break;
			case 99:
				keyPart1 = 0xEA;
				break;
			case 100:
				keyPart1 = 0x47;
				break;
			case 101:
				keyPart1 = 0x5C;
				break;
			case 102:
				keyPart1 = 0xC9;
				break;
			case 103:
				keyPart1 = 0x54;
				break;
			case 104:
				keyPart1 = 0x16;
				break;
			case 105:
				keyPart1 = 0xE2;
				break;
			case 106:
				keyPart1 = 0xE3;
				break;
			case 107:
				keyPart1 = 0x35;
				break;
			case 108:
				keyPart1 = 0x79;
				break;
			case 109:
				keyPart1 = 0xA0;
				break;
			case 110:
				keyPart1 = 0x62;
				break;
			case 111:
				keyPart1 = 0x46;
				break;
			case 112:
				keyPart1 = 0x3A;
				break;
			case 113:
				keyPart1 = 0xCE;
				break;
			case 114:
				keyPart1 = 0x18;
				break;
			case 115:
				keyPart1 = 0xC0;
				break;
			case 116:
				keyPart1 = 0xC8;
				break;
			case 117:
				keyPart1 = 0xEB;
				break;
			case 118:
				keyPart1 = 0x4C;
				break;
			case 119:
				keyPart1 = 0x97;
				break;
			case 120:
				keyPart1 = 0x74;
				break;
			case 121:
				keyPart1 = 0xF0;
				break;
			case 122:
				keyPart1 = 0xF1;
				break;
			case 123:
				keyPart1 = 0x8;
				break;
			case 124:
				keyPart1 = 0xD3;
				break;
			case 125:
				keyPart1 = 0xF5;
				break;
			case 126:
				keyPart1 = 0x88;
				break;
			case 127:
				keyPart1 = 0x4D;
				break;
			case 128:
				keyPart1 = 0xD;
				break;
			case 129:
				keyPart1 = 0x82;
				break;
			case 130:
				keyPart1 = 0x1D;
				break;
			case 131:
				keyPart1 = 0x84;
				break;
			case 132:
				keyPart1 = 0x99;
				break;
			case 133:
				keyPart1 = 0xDA;
				break;
			case 134:
				keyPart1 = 0x24;
				break;
			case 135:
				keyPart1 = 0x59;
				break;
			case 136:
				keyPart1 = 0xBA;
				break;
			case 137:
				keyPart1 = 0xC2;
				break;
			case 138:
				keyPart1 = 0xB3;
				break;
			case 139:
				keyPart1 = 0x81;
				break;
			case 140:
				keyPart1 = 0x3E;
				break;
			case 141:
				keyPart1 = 0x5D;
				break;
			case 142:
				keyPart1 = 0x1B;
				break;
			case 143:
				keyPart1 = 0x51;
				break;
			case 144:
				keyPart1 = 0xC6;
				break;
			case 145:
				keyPart1 = 0xC5;
				break;
			case 146:
				keyPart1 = 0xBC;
				break;
			case 147:
				keyPart1 = 0x2F;
				break;
			case 148:
				keyPart1 = 0xAA;
				break;
			case 149:
				keyPart1 = 0xDF;
				break;
			case 150:
				keyPart1 = 0x75;
				break;
			case 151:
				keyPart1 = 0xDB;
				break;
			case 152:
				keyPart1 = 0x38;
				break;
			case 153:
				keyPart1 = 0x6F;
				break;
			case 154:
				keyPart1 = 0x7F;
				break;
			case 155:
				keyPart1 = 0x6D;
				break;
			case 156:
				keyPart1 = 0x4E;
				break;
			case 157:
				keyPart1 = 0xCA;
				break;
			case 158:
				keyPart1 = 0xD8;
				break;
			case 159:
				keyPart1 = 0x22;
				break;
			case 160:
				keyPart1 = 0x34;
				break;
			case 161:
				keyPart1 = 0x5B;
				break;
			case 162:
				keyPart1 = 0x19;
				break;
			case 163:
				keyPart1 = 0xE6;
				break;
			case 164:
				keyPart1 = 0xA6;
				break;
			case 165:
				keyPart1 = 0x25;
				break;
			case 166:
				keyPart1 = 0xB1;
				break;
			case 167:
				keyPart1 = 0xF8;
				break;
			case 168:
				keyPart1 = 0x1F;
				break;
			case 169:
				keyPart1 = 0x8A;
				break;
			case 170:
				keyPart1 = 0x57;
				break;
			case 171:
				keyPart1 = 0xC1;
				break;
			case 172:
				keyPart1 = 0x72;
				break;
			case 173:
				keyPart1 = 0x40;
				break;
			case 174:
				keyPart1 = 0xDE;
				break;
			case 175:
				keyPart1 = 0xCF;
				break;
			case 176:
				keyPart1 = 0xEC;
				break;
			case 177:
				keyPart1 = 0x42;
				break;
			case 178:
				keyPart1 = 0x7E;
				break;
			case 179:
				keyPart1 = 0x76;
				break;
			case 180:
				keyPart1 = 0xC4;
				break;
			case 181:
				keyPart1 = 0x1E;
				break;
			case 182:
				keyPart1 = 0x87;
				break;
			case 183:
				keyPart1 = 0x98;
				break;
			case 184:
				keyPart1 = 0xF2;
				break;
			case 185:
				keyPart1 = 0x29;
				break;
			case 186:
				keyPart1 = 0x13;
				break;
			case 187:
				keyPart1 = 0x31;
				break;
			case 188:
				keyPart1 = 0xB2;
				break;
			case 189:
				keyPart1 = 0xFC;
				break;
			case 190:
				keyPart1 = 0xE0;
				break;
			case 191:
				keyPart1 = 0x8C;
				break;
			case 192:
				keyPart1 = 0x94;
				break;
			case 193:
				keyPart1 = 0x33;
				break;
			case 194:
				keyPart1 = 0x20;
				break;
			case 195:
				keyPart1 = 0x89;
				break;
			case 196:
				keyPart1 = 0x9F;
				break;
			case 197:
				keyPart1 = 0xE1;
				break;
			case 198:
				keyPart1 = 0xE;
				break;
			case 199:
				keyPart1 = 0x8B;
				break;
			case 200:
				keyPart1 = 0xCD;
				break;
			case 201:
				keyPart1 = 0x9C;
				break;
			case 202:
				keyPart1 = 0x7A;
				break;
			case 203:
				keyPart1 = 0xA1;
				break;
			case 204:
				keyPart1 = 0xA5;
				break;
			case 205:
				keyPart1 = 0x66;
				break;
			case 206:
				keyPart1 = 0x26;
				break;
			case 207:
				keyPart1 = 0xC;
				break;
			case 208:
				keyPart1 = 0x9E;
				break;
			case 209:
				keyPart1 = 0x2C;
				break;
			case 210:
				keyPart1 = 0x27;
				break;
			case 211:
				keyPart1 = 0x93;
				break;
			case 212:
				keyPart1 = 0xD1;
				break;
			case 213:
				keyPart1 = 0x48;
				break;
			case 214:
				keyPart1 = 0x14;
				break;
			case 215:
				keyPart1 = 0xF;
				break;
			case 216:
				keyPart1 = 0xD4;
				break;
			case 217:
				keyPart1 = 0x6;
				break;
			case 218:
				keyPart1 = 0x2;
				break;
			case 219:
				keyPart1 = 0xEF;
				break;
			case 220:
				keyPart1 = 0xFF;
				break;
			case 221:
				keyPart1 = 0x15;
				break;
			case 222:
				keyPart1 = 0xCB;
				break;
			case 223:
				keyPart1 = 0x80;
				break;
			case 224:
				keyPart1 = 0x68;
				break;
			case 225:
				keyPart1 = 0x4;
				break;
			case 226:
				keyPart1 = 0x4B;
				break;
			case 227:
				keyPart1 = 0xB;
				break;
			case 228:
				keyPart1 = 0x1;
				break;
			case 229:
				keyPart1 = 0xFE;
				break;
			case 230:
				keyPart1 = 0xAC;
				break;
			case 231:
				keyPart1 = 0x50;
				break;
			case 232:
				keyPart1 = 0x7;
				break;
			case 233:
				keyPart1 = 0x1A;
				break;
			case 234:
				keyPart1 = 0xF9;
				break;
			case 235:
				keyPart1 = 0x52;
				break;
			case 236:
				keyPart1 = 0x6C;
				break;
			case 237:
				keyPart1 = 0xA7;
				break;
			case 238:
				keyPart1 = 0xAB;
				break;
			case 239:
				keyPart1 = 0xB6;
				break;
			case 240:
				keyPart1 = 0xD2;
				break;
			case 241:
				keyPart1 = 0x5A;
				break;
			case 242:
				keyPart1 = 0x7D;
				break;
			case 243:
				keyPart1 = 0x9A;
				break;
			case 244:
				keyPart1 = 0x8E;
				break;
			case 245:
				keyPart1 = 0x2D;
				break;
			case 246:
				keyPart1 = 0x43;
				break;
			case 247:
				keyPart1 = 0x61;
				break;
			case 248:
				keyPart1 = 0xB9;
				break;
			case 249:
				keyPart1 = 0x2B;
				break;
			case 250:
				keyPart1 = 0x9B;
				break;
			case 251:
				keyPart1 = 0xB0;
				break;
			case 252:
				keyPart1 = 0x64;
				break;
			case 253:
				keyPart1 = 0xAD;
				break;
			case 254:
				keyPart1 = 0xE9;
				break;
			default:
				keyPart1 = 0xAE;
				break;
			}
			// Each key byte is a seed2 byte minus the base byte, wrapped into 0..255. With a low
			// byte of 0x34 and a base of 0x40, the result is 0x34 - 0x40 = -12, and adding 256
			// gives 244.
			keyPart2 = keyPart1;
			keyPart1 = -keyPart1;
			keyPart1 = (seed2 & 0xFF) + keyPart1;
			if (keyPart1 < 0) {
				keyPart1 = 256 + keyPart1;
			}
			keyPart2 = -keyPart2;
			// The second key uses bits 8..15 of seed2. For example, 0x12 - 0x40 = -46 becomes 210.
			keyPart2 = (int) (((seed2 & 0xFFFF) >>> 8) + keyPart2);
			if (keyPart2 < 0) {
				keyPart2 = 256 + keyPart2;
			}
			// Even positions are XORed with the first key and odd positions with the second, and
			// each key evolves on its own.
			for (int i = 0; i < value.length; i++) {
				if (i % 2 == 0) {
					value[i] = (char) (value[i] ^ keyPart1);
					// Subtraction binds tighter than a shift, so the expression is k >>> 3 | k <<
					// 5. After the mask below, this rotates the byte left by 5. For example, 0x81
					// gives 0x1030, whose low byte is 0x30.
					keyPart1 = (keyPart1 >>> 8 - 5 | keyPart1 << 5);
					// The decoded char is fed back into the key. A wrong char therefore changes
					// every later char on the same parity.
					keyPart1 ^= value[i];
					keyPart1 &= 0xFF;
				} else {
					value[i] = (char) (value[i] ^ keyPart2);
					keyPart2 = (keyPart2 >>> 8 - 5 | keyPart2 << 5);
					keyPart2 ^= value[i];
					keyPart2 &= 0xFF;
				}
			}
			// The interned result is stored so that later calls return the same String instance
			// for this index.
			decodedCache[index] = new String(value).intern();
		}
		return decodedCache[index];
	}
}
