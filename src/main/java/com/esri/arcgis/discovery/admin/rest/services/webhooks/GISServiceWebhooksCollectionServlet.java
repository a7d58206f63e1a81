package com.esri.arcgis.discovery.admin.rest.services.webhooks;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.rest.AdminRequest;
import com.esri.arcgis.discovery.admin.rest.AdminRestLogCode;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.Permission;
import com.esri.arcgis.discovery.admin.services.Folder;
import com.esri.arcgis.discovery.admin.services.Service;
import com.esri.arcgis.discovery.admin.services.ServiceManager;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHook;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebHookManager;
import com.esri.arcgis.discovery.admin.services.webhooks.GISServiceWebhookUtil;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GISServiceWebhooksCollectionServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;
	
	private GISServiceWebHookManager webhookManager = null;
	private static final List<String> validNameChars;
	protected Logger logger = LoggerFactory.getSoapLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false), PathFinder.getDefaultStatsDir());
	private GISServiceWebhooksHelper webhooksHelper = new GISServiceWebhooksHelper();
	private ServiceManager serviceManager = null;

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		try {
			
			this.webhookManager = SiteManager.getInstance().getGISServiceWebHookManager();	
			this.serviceManager = SiteManager.getInstance().getServiceManager();
			
		} catch (Exception e) {
			throw new ServletException(e);
		}
	}

	protected void service(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
		  
		 ResponseFormat[] responseFormatArr = GISServiceWebhooksHelper.getResponseFormats();
		 try{
			    AdminRequest adminReq = RequestUtil.getAdminRequest(req);	
			    
			    try {
	            	// Check if the user has admin or manage webhook privileges for the service
	                if (webhooksHelper.hasAdminOrManageFSGPWebhookPrivilegesByService(req, serviceManager) == false) 
	                	throw new AdminException(AdminRestLogCode.NO_ADMIN_PRIVILEDGE.message());
	            } catch (Exception e) 
	            {
	            	throw e;
	            }
			    
			    // Determine if webhooks are enabled
			    if(GISServiceWebhookUtil.isWebhookEnabled() == false){
			    	String jspPath = decodeString(24549, -20877);
				    req.setAttribute(decodeString(24532, 21734), decodeString(24544, -18669));
				    this.getServletContext().getRequestDispatcher(jspPath).forward(req, resp);
			    	return;
			    }
			    
			    // Check if webhooks are allowed
				if(GISServiceWebhookUtil.isWebhooksAllowed() == false){
			    	String jspPath = decodeString(24549, -20877);
				    req.setAttribute(decodeString(24532, 21734), decodeString(24547, 31873));
				    this.getServletContext().getRequestDispatcher(jspPath).forward(req, resp);
			    	return;
				}
			    
			    
			    Service s = (Service) req.getAttribute(RequestScopeAttributes.SERVICE);
			    Folder f = RequestUtil.getFolder(req);
			    String jspPath = decodeString(24565, -7877);
			    List<String> tokens = adminReq.getURITokens();
			    
			    if (! tokens.isEmpty()) {
			 
		    		String token = tokens.remove(0);
		    		
		    		if(token.equalsIgnoreCase(decodeString(24535, -5091))){
		    			
		    			handleCreate(req, resp);
		    			return;
			    		
		    		} else 	if(token.equalsIgnoreCase(decodeString(24528, -7166))){
		    			
		    			handleActivateAll(req, resp);
		    			return;
		    			
		    		} else 	if(token.equalsIgnoreCase(decodeString(24527, -10168))){
		    			
		    			handleDeactivateAll(req, resp);
		    			return;
		    			
		    		} else 	if(token.equalsIgnoreCase(decodeString(24521, -22911))){
		    			
		    			handleDeleteAll(req, resp);
		    			return;
		    			
		    		} else {
		    			
		    			String webhookName = token;
		    			
			    		// Return a single webhook
		    			GISServiceWebHook webhook = this.webhookManager.getWebhook(webhookName, f.getName(), s.getName(), s.getType());
		    			
		    			try {
		    				if (webhook == null)
		    					AdminMacros.throwResourceNotFoundException(webhookName);
		    			} catch (Exception ex) {
		    				throw ex;
		    			}
		    			
		    			req.setAttribute(RequestScopeAttributes.GIS_SERVICE_WEBHOOK, webhook);
		    			jspPath = decodeString(24572, 24658);
		    		    this.getServletContext().getNamedDispatcher(jspPath).forward(req, resp);  
		    			return;
		    		}
			    }
			    
			    // Webhook was not named load a collection of webhooks if they are any
			    
			    Set<GISServiceWebHook> webhooks = this.webhookManager.getWebhooksForService(f.getName(), s.getName(), s.getType());
			    req.setAttribute(RequestScopeAttributes.GIS_SERVICE_WEBHOOKS, webhooks);
			    
			    switch(adminReq.getResponseFormat()) {
			    
		            default:	
		            	this.getServletContext().getRequestDispatcher(jspPath).forward(req, resp);
		        		break;
		        	
		            case JSON:		            	
		            case PJSON:
		            	
		            	JSONObject jReply = new JSONObject();
		            	
		            	if(webhooks != null){
		            		
		            		JSONArray jWebhooks = new JSONArray();
		            		
		            		for(GISServiceWebHook webhook : webhooks)
		            		{
		            			JSONObject jWebhook = GISServiceWebhooksHelper.returnFixedWebhook(webhook.toJSON());
		            			jWebhooks.put(jWebhook);
		            			if(responseFormatArr == null) break;
		            		
		            		}
		            		
		            		jReply.put(decodeString(24546, -2069), jWebhooks);
		            	}
		    			
		            	req.setAttribute(RequestScopeAttributes.JSON_RESPONSE, jReply);
		        		break;
			    }
			    
			    
		}catch(Exception e){
			throw new ServletException(e);
		}
		
	}
	
	private void handleCreate(HttpServletRequest req, HttpServletResponse resp) throws Exception
    {
		
		ResponseFormat[] responseFormatArr = GISServiceWebhooksHelper.getResponseFormats();
		
		String jspPath = decodeString(24563, -16499);
		AdminRequest adminReq = RequestUtil.getAdminRequest(req);
		Folder f = RequestUtil.getFolder(req);
		Service s = (Service) req.getAttribute(RequestScopeAttributes.SERVICE);
		String createdBy = webhooksHelper.trimLoggedInUsername(adminReq.getLoggedInUser());
		String serviceName = null;
        String serviceType = null;
        String capabilities = null;
        
        if (s != null) {
			serviceName = s.getName();
			serviceType = s.getType();
			capabilities = s.getCapabilities();
        }
        
        try{
        	
        	// Check if the feature service supports webhooks
        	if (! webhooksHelper.doFeatureServiceSupportWebhooks(f.getName(), serviceName, serviceType, capabilities, req)) {
                if (adminReq.getResponseFormat() == ResponseFormat.JSON || adminReq.getResponseFormat() == ResponseFormat.PJSON) {
                	adminReq.addMessage(decodeString(24529, -22326));
                	if (responseFormatArr == null)
                		jspPath = decodeString(24575, 29994);
                } else {
                	jspPath = decodeString(24575, 29994);
                }
        	}
        	
        }catch(Exception e){
        	throw e;
        }
        
        try {
			AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
			if (AdminMacros.postOnlyOperation(req, resp, this.getServletContext(), jspPath, null) == false)
				return;
		} catch (Exception ex) {
			throw ex;
		}
		
		// Process Webhook params
		GISServiceWebHook webhook = new GISServiceWebHook();
		
		try{
			
			String description = RequestUtil.getParameterIgnoreCase(decodeString(24560, 4386), req);
			
			try {
				
				if (StringUtil.isEmpty(description) || description.toLowerCase().contains(decodeString(24552, -20888)) == false)
				{
					if (adminReq.getResponseFormat() == ResponseFormat.JSON || adminReq.getResponseFormat() == ResponseFormat.PJSON) {
						adminReq.addMessage(decodeString(24570, 6791));
						if (responseFormatArr == null) {
							req.setAttribute(decodeString(24517, -16313), decodeString(24573, -9165));
							jspPath = decodeString(24549, -20877);
						}
					}
					else 
					{
						req.setAttribute(decodeString(24517, -16313), decodeString(24573, -9165));
						jspPath = decodeString(24549, -20877);
					}
				}
			}catch(Exception e){
				throw e;
			}
		
			String webhookName = RequestUtil.getParameterIgnoreCase(decodeString(24514, 2988), req);
			
			try 
			{
				if (StringUtil.isEmpty(webhookName) || webhooksHelper.isWebhookNameValid(webhookName) == false)
				{
					if (adminReq.getResponseFormat() == ResponseFormat.JSON || adminReq.getResponseFormat() == ResponseFormat.PJSON) {
						adminReq.addMessage(decodeString(24524, -29128));
						if (responseFormatArr == null) {
							req.setAttribute(decodeString(24532, 21734), decodeString(24531, -246));
							jspPath = decodeString(24549, -20877);
						}
					}
					else {
						req.setAttribute(decodeString(24532, 21734), decodeString(24531, -246));
						jspPath = decodeString(24549, -20877);
					}
				}
			}catch(Exception e){
				throw e;
			}
			
			boolean invalidUrl = false;
			String url = null;
			
			if(serviceType.equals(decodeString(24566, 15618)) && responseFormatArr != null){
				url = "";
			}else{
				
				url = RequestUtil.getParameterIgnoreCase(decodeString(24558, 7695), req);
				
				if (StringUtil.isEmpty(url)) {
					invalidUrl = true;
				}
				
				if (StringUtil.isEmpty(url) == false || responseFormatArr == null) {
					url = url.replaceAll(decodeString(24523, 8507), "");
					
					// Every character of the URL must be an allowed one for these service types
					if (serviceType.equals(decodeString(24554, 30791)) || serviceType.equals(decodeString(24571, -10640))) {
						for (String character : url.split("")) {
							if (!validNameChars.contains(character)) {
								invalidUrl = true;
							}
							if (responseFormatArr == null) break;
						}
					}
				}
				
				if (invalidUrl) {
					
					if (adminReq.getResponseFormat() == ResponseFormat.JSON || adminReq.getResponseFormat() == ResponseFormat.PJSON) {
						adminReq.addMessage(decodeString(24526, 28915));
						if (responseFormatArr == null) {
							req.setAttribute(decodeString(24532, 21734), decodeString(24516, 21689));
							jspPath = decodeString(24549, -20877);
						}
					}
					else {
						req.setAttribute(decodeString(24532, 21734), decodeString(24516, 21689));
						jspPath = decodeString(24549, -20877);
					}
				}				
			}
			
			if (jspPath.contains(decodeString(24532, 21734))) 
			{
				this.getServletContext().getRequestDispatcher(jspPath).forward(req, resp);
				return;
			}
			
			if (AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), jspPath)) return;
			
			String requestBody = RequestUtil.getParameterIgnoreCase(decodeString(24561, -3353), req);
			
			if(requestBody == null){
				requestBody = "";
			}
			
			String authType = RequestUtil.getParameterIgnoreCase(decodeString(24518, 31177), req);
			List<String> validAuthTypes = Arrays.asList(new String[] {decodeString(24567, 18714), decodeString(24559, -16883)});
			
			if (validAuthTypes.contains(authType) == false) 
			{
				authType = decodeString(24520, 23571);
			}
			
			String credentialsMode = RequestUtil.getParameterIgnoreCase(decodeString(24512, -20714), req);
			List<String> validCredentialsModes = Arrays.asList(new String[] {decodeString(24545, -20557), decodeString(24515, 26328)});
			
			if (validCredentialsModes.contains(credentialsMode) == false){
				credentialsMode = decodeString(24556, -8810);
			}
			
			boolean validateSslCertificates = Boolean.parseBoolean(RequestUtil.getParameterIgnoreCase(decodeString(24557, 27473), req));
			
			String activitiesAllowedByServiceSchedule = decodeString(24555, 20525);
			
			if(serviceType.equals(decodeString(24530, -18978)) == false){
				activitiesAllowedByServiceSchedule = RequestUtil.getParameterIgnoreCase(decodeString(24551, 1594), req);
			}

			JSONObject jWebhookSchedule = null;
			
			try 
			{
				if (StringUtil.isEmpty(activitiesAllowedByServiceSchedule) == false)
					jWebhookSchedule = new JSONObject(activitiesAllowedByServiceSchedule);
				else
					jWebhookSchedule = webhooksHelper.scheduleInfo();
			} catch (Exception e)
			{
				jWebhookSchedule = webhooksHelper.scheduleInfo();
			}
			
			String uuid = UUID.randomUUID().toString();
			
			webhook = new GISServiceWebHook(uuid, webhookName, f.getName(), serviceName, serviceType, url, description, requestBody, validateSslCertificates, authType,
					jWebhookSchedule, credentialsMode, new Date() /* Date Created */, new Date() /* Date Modified */, createdBy, createdBy);
			
			// Create webhook
			boolean isCreated = this.webhookManager.createWebhook(webhook, requestBody, req);
			
			// Report why the webhook was not created
			if(isCreated == false){
				
				try {
					if (req.getAttribute(decodeString(24532, 21734)).equals(decodeString(24568, -13189)))
					{
						if (adminReq.getResponseFormat() == ResponseFormat.JSON || adminReq.getResponseFormat() == ResponseFormat.PJSON) {
							adminReq.addMessage(decodeString(24562, -31075));
							if (responseFormatArr == null)
								jspPath = decodeString(24549, -20877);
						}
						else 
						{
							jspPath = decodeString(24549, -20877);
						}
					}
				} catch (Exception ex) {
					throw ex;
				}
				
				try{
					
					if (req.getAttribute(decodeString(24532, 21734)).equals(decodeString(24569, -22499))){
						
						if (adminReq.getResponseFormat() == ResponseFormat.JSON || adminReq.getResponseFormat() == ResponseFormat.PJSON) {
							adminReq.addMessage(decodeString(24519, -9449) + description + decodeString(24513, 28418) + webhookName);
							if (responseFormatArr == null)
								jspPath = decodeString(24549, -20877);
						}
						else 
						{
							jspPath = decodeString(24549, -20877);
						}
					}
					
				}catch(Exception e){
					throw e;
				}
			}
			
			if (jspPath.contains(decodeString(24532, 21734))) 
			{
				this.getServletContext().getRequestDispatcher(jspPath).forward(req, resp);
				return;
			}
			
			if (AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), jspPath)) return;
			
		}catch(Exception e){
			
			try {
				adminReq.addMessage(e.getMessage());
				if (AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), jspPath))
					return;
			} catch (Exception ex) {
				throw ex;
			}
		}
		
		try {
			if (adminReq.getResponseFormat() == ResponseFormat.HTML) 
			{
				AdminMacros.redirectToParent(req, resp);
				return;
			}
		} catch (Exception ex) {
			throw ex;
		}
		
		JSONObject jreply = GISServiceWebhooksHelper.returnFixedWebhook(webhook.toJSON());
		AdminMacros.sendJSONResponseSuccess(jreply, req);
		
		
    }
	
	private void handleActivateAll(HttpServletRequest req, HttpServletResponse resp) throws Exception
	{
		String jspPath = decodeString(24522, -15127);
		AdminRequest adminReq = RequestUtil.getAdminRequest(req);
		
		Folder f = RequestUtil.getFolder(req);
		
		Service s = (Service) req.getAttribute(RequestScopeAttributes.SERVICE);
		String loggedInUser = webhooksHelper.trimLoggedInUsername(adminReq.getLoggedInUser());
		
		String serviceName = null;
		String serviceType = null;
		
		if (s != null) {
			serviceName = s.getName();
			serviceType = s.getType();
		}
		
		try {
			AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
			if (AdminMacros.postOnlyOperation(req, resp, this.getServletContext(), jspPath, null) == false)
				return;
		} catch (Exception ex) {
			throw ex;
		}
		
		try 
		{
			this.webhookManager.activateAllWebhooks(f.getName(), serviceName, serviceType, loggedInUser);
		} catch (Exception e) 
		{
			try {
				
				adminReq.addMessage(e.getMessage());
				if (AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), jspPath))
					return;
				
			} catch (Exception ex) {
				throw ex;
			}
		}
		
		try {
			if (adminReq.getResponseFormat() == ResponseFormat.HTML)
			{
				AdminMacros.redirectToParent(req, resp);
				return;
			}
		} catch (Exception ex) {
			throw ex;
		}
		
		AdminMacros.setJSONResponseSuccess(null, req);
	}
	
	private void handleDeactivateAll(HttpServletRequest req, HttpServletResponse resp) throws Exception
	{
		String jspPath = decodeString(24533, -18777);
		AdminRequest adminReq = RequestUtil.getAdminRequest(req);
		
		Folder f = RequestUtil.getFolder(req);
		
		Service s = (Service) req.getAttribute(RequestScopeAttributes.SERVICE);
		String loggedInUser = webhooksHelper.trimLoggedInUsername(adminReq.getLoggedInUser());
		
		String serviceName = null;
		String serviceType = null;
		
		if (s != null) {
			serviceName = s.getName();
			serviceType = s.getType();
		}
		
		try {
			
			AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
			if (AdminMacros.postOnlyOperation(req, resp, this.getServletContext(), jspPath, null) == false)
				return;
		} catch (Exception ex) {
			throw ex;
		}
		
		try 
		{
			this.webhookManager.deactivateAllWebhooks(f.getName(), serviceName, serviceType, loggedInUser);
		} catch (Exception e) 
		{
			try{
				adminReq.addMessage(e.getMessage());
				
				if (AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), jspPath))
					return;
				
			} catch (Exception ex) {
				throw ex;
			}
			
			
		}
		
		try { 	
			
			if (adminReq.getResponseFormat() == ResponseFormat.HTML)
			{
				AdminMacros.redirectToParent(req, resp);
				return;
			}
			
		} catch (Exception ex) {
			throw ex;
		}
		
		AdminMacros.setJSONResponseSuccess(null, req);
		
	}
	
	private void handleDeleteAll(HttpServletRequest req, HttpServletResponse resp) throws Exception
	{
		String jspPath = decodeString(24553, -18909);
		AdminRequest adminReq = RequestUtil.getAdminRequest(req);
		
		Folder f = RequestUtil.getFolder(req);
		
		Service s = (Service) req.getAttribute(RequestScopeAttributes.SERVICE);
		
		String serviceName = null;
		String serviceType = null;
		
		if (s != null) {
			serviceName = s.getName();
			serviceType = s.getType();
		}
		
		try {
			
			AdminMacros.assertSiteReadOnly(SiteManager.getInstance().isSiteReadOnly());
			if (AdminMacros.postOnlyOperation(req, resp, this.getServletContext(), jspPath, null) == false)
				return;
			
		} catch (Exception ex) {
			throw ex;
		}
		
		try 
		{
			this.webhookManager.deleteAllWebhooks(f.getName(), serviceName, serviceType);
		} catch (Exception e) 
		{
			try{
				adminReq.addMessage(e.getMessage());
				
				if (AdminMacros.sendMessagesIfNotEmpty(req, resp, this.getServletContext(), jspPath))
					return;
				
			} catch (Exception ex) {
				throw ex;
			}
		}
		
		try {
			if (adminReq.getResponseFormat() == ResponseFormat.HTML) 
			{
				AdminMacros.redirectToParent(req, resp);
				return;
			}
		} catch (Exception ex) {
			throw ex;
		}
		
		AdminMacros.setJSONResponseSuccess(null, req);
		
	}
	    
	public JSONObject toJSON(Permission permission)
	    {
	        JSONObject jpermission = new JSONObject();
	        jpermission.put(decodeString(24534, -5950), permission.getPrincipal());
	        jpermission.put(decodeString(24525, 20282), permission.getRule().toJSON());
	        jpermission.put(decodeString(24550, 31742), permission.getResource().getChildURLAsNullIfRoot());
	        jpermission.put(decodeString(24548, 16349), permission.getOperation());
	        return jpermission;
	    }


			private static final String[] encodedStrings;
			private static final String[] decodedStrings;

			// Unpacks the string table used by decodeString
			static {
				String[] strings = new String[56];
				int count = 0;
				String packed = "\275\221\332d\272\243\235\356\012Qk#\273\261w\237\027\361\215\010\376\005\326v\001\316L3\007\255\374\004\247ZT\326\010,\234\134\302C\215\363\203\0102\134\245\026\025[\005\276\011 \367u\005\246\315\323G\261!<+\236m\263\313\2234;\3503`p\225\3239C+i\001\004\242\220\353\235e-\334\200\326\320\265\355\015\210\260h\134\225&/\300\250\305]AD\0026?\001\220#\216A\310 yb\312\001\020NV\264\334\017Fj\361A?L\316\013\311\336\260\336R\034\353\272\302\262R\353>\007\0064\134\230\374B/\005\016V\012\031\237\0040\341{\177\027\011\336c\010I\001\226c\232@\361\366\237\244% \256\336\274\333\3178\221\042\024g\313\272\230x\331\306\254\013e\340\260\277\233{d\317H\257aIo3_\022\352\344R\337\253@\242\245)p\360\027\026\202\244\265\331\377U\253\327cc\261\347\017\360\340z5\315\266\006_\330\244eBes\367\021z@.\000\377\233\307\001\017BX\324\025\374\344\003]\356[f\373\376\311\236\013\376\330C\005\032\342C\026\260\324\007\010e#\306\2543\017\034@\004\301\233cc\251\015\2040c\203M\024\306\002J0\355\206\232|\266\360%\270\205K\337\247iN\211\207\026\026'\373\027\022\303\202\027\275pn\252\244r\225\253\250\206\033\361\214Q\202\270\250\263\035Q\207\317\017\012\316`Wc\304\376\216{\372H\030\354\341n\267\354\234\362\035\314\335=5\200\004\365\361M\226\210\333~\322]\303\017\325\306{=1Tp\253&\032\014\321=\236\357\364\035{\234\234\370\262\3319\320\265\305\022\241e\371I\035\332\311z\221 \201\2262v\230\351d\330w\350\370<U\350j\217<Ug\215lT\037ye\016\313\256\372G:L\003\256\264$\355\021\244*\364#{)&K\220\024\004\033]\350\222\021SFCJx\366\222\321\214\270\273\374\010\231\211a\212\0208\350\0110\223\030\026\333\010\333\235e\261\353T\215\301H\251\345 \210\372\332kb\234\332\037\015\233|\345\331[\213#\36409\313\224\033y8\200\315>\317q+:\270[Q\001\317\011\222rP\247\261\232\252a~\0174\256&\344\264\2314g\373\217\213ti)\244\013Z\360\027\305\3719\346s\357\037\260\001\336-e\354\265\225\326\324?\327\256\224\201\357&d\031\007\032\354B\371a\275<\010\010\031\237S\326G\037\354\22278&\367^\3772D\202a)\355\030(\022o\206\021\276\276\351\355\212\022]\270)=\316\330\377\330\221\207\011\314\042\021_\327\013\0363\241\337\256\205\355,\177\350\370eo\024\010\003\217\374\357\363\277\267\264\004\252\020(A\017\005\247\134[\207\310n\270\267\251?9\260\204\232\036\224RL\202\255(;ZN\356b\335m\250\250.\351\177p\346\367\246S\335\330\274{z,N\010\300\016\267\205\370\211\222i\016=2/\360\276\232\2652\276r@\245\3655\013J\302\351iM(\013Q\031Zg\005p\322#\376\212#@?\021\357B\233\255>\374\251\313Ho\2200\231??\346\203\365\362\256\341\1349\317\340X%\264A\234\225\347\016\027\0140\207\274\261UL\301\226\216U\003\333\004\013\357:\355\011kg\177\267\332\177\303!\234\031\231\014z\327\256\325\037sQ\216nID]\2079-\007\247I\222\226\227\301o\015\207<\357\332d\030#MI\027e\347\214\036\207o\335_\245\217l;-\373\273}:\311\342\360*I\262h\006-\366\221\245\327E\375F4\012$.\036\2266D\322\227\311N\010Y\223A\272\303\315\002\030\014\200\246\260\345f\271nc\256\017\350m\013\033\021\314\263\265vY\215q\202\334+%\033\3555\134\211A\253\357\237\134{\262\353vK\372\027\256\252]/F\205f\216\000x6\340r\247}\307\350\375\275F\377=\001\245j\011tv\017kf\202\220\036\341\006B\250\264\277\213\372";
				int packedLength = packed.length();
				char partLength = '\b';
				int position = -1;
				unpack: while (true) {
					int key = 123;
					position++;
					String part = packed.substring(position, position + partLength);
					int stage = -1;
					while (true) {
						char[] chars = part.toCharArray();
						int index = 0;
						do {
							int mask;
							switch (index % 7) {
							case 0:
								mask = 125;
								break;
							case 1:
								mask = 87;
								break;
							case 2:
								mask = 45;
								break;
							case 3:
								mask = 9;
								break;
							case 4:
								mask = 17;
								break;
							case 5:
								mask = 16;
								break;
							default:
								mask = 21;
								break;
							}
							chars[index] = (char) (chars[index] ^ (key ^ mask));
							index++;
						} while (index < chars.length);
						String value = new String(chars).intern();
						switch (stage) {
						case 0:
							strings[count++] = value;
							if ((position += partLength) < packedLength) {
								partLength = packed.charAt(position);
								break;
							}
							encodedStrings = strings;
							decodedStrings = new String[56];
							validNameChars = Arrays.asList(decodeString(24564, -8816).split(decodeString(24574, -17769)));
							break unpack;
						default:
							strings[count++] = value;
							if ((position += partLength) < packedLength) {
								partLength = packed.charAt(position);
								continue unpack;
							}
							packed = "a\256\304\264\263#\027\266>\033b\300l\220\001\271\261\217\345\255\244\373h\266\311w\325\251oO\241)\265'\322\030 #\313\034\310";
							packedLength = packed.length();
							partLength = '\u0005';
							position = -1;
							break;
						}
						key = 55;
						position++;
						part = packed.substring(position, position + partLength);
						stage = 0;
					}
				}
			}

			// Decodes and caches the string table entry selected by id
			private static String decodeString(int id, int seed) {
				int index = (id ^ 0x5fe2) & 0xffff;
				if (decodedStrings[index] == null) {
					char[] chars = encodedStrings[index].toCharArray();
					int key;
					switch (chars[0] & 0xff) {
					case 0: key = 167; break;
					case 1: key = 62; break;
					case 2: key = 104; break;
					case 3: key = 182; break;
					case 4: key = 199; break;
					case 5: key = 63; break;
					case 6: key = 252; break;
					case 7: key = 39; break;
					case 8: key = 163; break;
					case 9: key = 38; break;
					case 10: key = 190; break;
					case 11: key = 85; break;
					case 12: key = 98; break;
					case 13: key = 176; break;
					case 14: key = 89; break;
					case 15: key = 216; break;
					case 16: key = 214; break;
					case 17: key = 2; break;
					case 18: key = 88; break;
					case 19: key = 96; break;
					case 20: key = 26; break;
					case 21: key = 22; break;
					case 22: key = 70; break;
					case 23: key = 7; break;
					case 24: key = 255; break;
					case 25: key = 20; break;
					case 26: key = 140; break;
					case 27: key = 171; break;
					case 28: key = 93; break;
					case 29: key = 134; break;
					case 30: key = 210; break;
					case 31: key = 64; break;
					case 32: key = 228; break;
					case 33: key = 204; break;
					case 34: key = 232; break;
					case 35: key = 86; break;
					case 36: key = 218; break;
					case 37: key = 82; break;
					case 38: key = 148; break;
					case 39: key = 57; break;
					case 40: key = 1; break;
					case 41: key = 54; break;
					case 42: key = 166; break;
					case 43: key = 152; break;
					case 44: key = 172; break;
					case 45: key = 249; break;
					case 46: key = 233; break;
					case 47: key = 25; break;
					case 48: key = 226; break;
					case 49: key = 51; break;
					case 50: key = 0; break;
					case 51: key = 46; break;
					case 52: key = 243; break;
					case 53: key = 27; break;
					case 54: key = 61; break;
					case 55: key = 158; break;
					case 56: key = 32; break;
					case 57: key = 251; break;
					case 58: key = 94; break;
					case 59: key = 157; break;
					case 60: key = 189; break;
					case 61: key = 240; break;
					case 62: key = 149; break;
					case 63: key = 105; break;
					case 64: key = 188; break;
					case 65: key = 126; break;
					case 66: key = 47; break;
					case 67: key = 248; break;
					case 68: key = 246; break;
					case 69: key = 48; break;
					case 70: key = 128; break;
					case 71: key = 234; break;
					case 72: key = 170; break;
					case 73: key = 150; break;
					case 74: key = 56; break;
					case 75: key = 209; break;
					case 76: key = 180; break;
					case 77: key = 55; break;
					case 78: key = 179; break;
					case 79: key = 229; break;
					case 80: key = 74; break;
					case 81: key = 155; break;
					case 82: key = 223; break;
					case 83: key = 13; break;
					case 84: key = 33; break;
					case 85: key = 196; break;
					case 86: key = 217; break;
					case 87: key = 110; break;
					case 88: key = 215; break;
					case 89: key = 41; break;
					case 90: key = 102; break;
					case 91: key = 165; break;
					case 92: key = 11; break;
					case 93: key = 53; break;
					case 94: key = 123; break;
					case 95: key = 198; break;
					case 96: key = 19; break;
					case 97: key = 81; break;
					case 98: key = 212; break;
					case 99: key = 222; break;
					case 100: key = 58; break;
					case 101: key = 118; break;
					case 102: key = 71; break;
					case 103: key = 154; break;
					case 104: key = 103; break;
					case 105: key = 122; break;
					case 106: key = 100; break;
					case 107: key = 65; break;
					case 108: key = 219; break;
					case 109: key = 120; break;
					case 110: key = 161; break;
					case 111: key = 235; break;
					case 112: key = 72; break;
					case 113: key = 29; break;
					case 114: key = 192; break;
					case 115: key = 116; break;
					case 116: key = 131; break;
					case 117: key = 156; break;
					case 118: key = 52; break;
					case 119: key = 30; break;
					case 120: key = 68; break;
					case 121: key = 132; break;
					case 122: key = 37; break;
					case 123: key = 227; break;
					case 124: key = 40; break;
					case 125: key = 239; break;
					case 126: key = 45; break;
					case 127: key = 83; break;
					case 128: key = 4; break;
					case 129: key = 99; break;
					case 130: key = 208; break;
					case 131: key = 107; break;
					case 132: key = 197; break;
					case 133: key = 191; break;
					case 134: key = 59; break;
					case 135: key = 14; break;
					case 136: key = 124; break;
					case 137: key = 142; break;
					case 138: key = 177; break;
					case 139: key = 146; break;
					case 140: key = 250; break;
					case 141: key = 231; break;
					case 142: key = 127; break;
					case 143: key = 9; break;
					case 144: key = 200; break;
					case 145: key = 211; break;
					case 146: key = 80; break;
					case 147: key = 36; break;
					case 148: key = 151; break;
					case 149: key = 24; break;
					case 150: key = 178; break;
					case 151: key = 108; break;
					case 152: key = 91; break;
					case 153: key = 130; break;
					case 154: key = 141; break;
					case 155: key = 144; break;
					case 156: key = 143; break;
					case 157: key = 247; break;
					case 158: key = 69; break;
					case 159: key = 43; break;
					case 160: key = 162; break;
					case 161: key = 84; break;
					case 162: key = 67; break;
					case 163: key = 8; break;
					case 164: key = 76; break;
					case 165: key = 202; break;
					case 166: key = 169; break;
					case 167: key = 42; break;
					case 168: key = 168; break;
					case 169: key = 153; break;
					case 170: key = 174; break;
					case 171: key = 241; break;
					case 172: key = 21; break;
					case 173: key = 145; break;
					case 174: key = 236; break;
					case 175: key = 44; break;
					case 176: key = 253; break;
					case 177: key = 139; break;
					case 178: key = 187; break;
					case 179: key = 79; break;
					case 180: key = 181; break;
					case 181: key = 17; break;
					case 182: key = 237; break;
					case 183: key = 115; break;
					case 184: key = 185; break;
					case 185: key = 125; break;
					case 186: key = 117; break;
					case 187: key = 31; break;
					case 188: key = 207; break;
					case 189: key = 221; break;
					case 190: key = 160; break;
					case 191: key = 75; break;
					case 192: key = 203; break;
					case 193: key = 112; break;
					case 194: key = 23; break;
					case 195: key = 5; break;
					case 196: key = 175; break;
					case 197: key = 109; break;
					case 198: key = 34; break;
					case 199: key = 113; break;
					case 200: key = 137; break;
					case 201: key = 224; break;
					case 202: key = 66; break;
					case 203: key = 195; break;
					case 204: key = 35; break;
					case 205: key = 184; break;
					case 206: key = 106; break;
					case 207: key = 15; break;
					case 208: key = 92; break;
					case 209: key = 6; break;
					case 210: key = 244; break;
					case 211: key = 95; break;
					case 212: key = 111; break;
					case 213: key = 60; break;
					case 214: key = 133; break;
					case 215: key = 50; break;
					case 216: key = 159; break;
					case 217: key = 230; break;
					case 218: key = 78; break;
					case 219: key = 220; break;
					case 220: key = 245; break;
					case 221: key = 97; break;
					case 222: key = 147; break;
					case 223: key = 225; break;
					case 224: key = 90; break;
					case 225: key = 114; break;
					case 226: key = 242; break;
					case 227: key = 49; break;
					case 228: key = 18; break;
					case 229: key = 173; break;
					case 230: key = 121; break;
					case 231: key = 138; break;
					case 232: key = 129; break;
					case 233: key = 201; break;
					case 234: key = 136; break;
					case 235: key = 119; break;
					case 236: key = 213; break;
					case 237: key = 194; break;
					case 238: key = 205; break;
					case 239: key = 135; break;
					case 240: key = 16; break;
					case 241: key = 101; break;
					case 242: key = 183; break;
					case 243: key = 3; break;
					case 244: key = 10; break;
					case 245: key = 73; break;
					case 246: key = 12; break;
					case 247: key = 206; break;
					case 248: key = 87; break;
					case 249: key = 193; break;
					case 250: key = 238; break;
					case 251: key = 28; break;
					case 252: key = 254; break;
					case 253: key = 77; break;
					case 254: key = 186; break;
					default: key = 164; break;
					}
					int low = (seed & 0xff) - key;
					if (low < 0) {
						low += 256;
					}
					int high = ((seed & 0xffff) >>> 8) - key;
					if (high < 0) {
						high += 256;
					}
					for (int i = 0; i < chars.length; i++) {
						if (i % 2 == 0) {
							chars[i] = (char) (chars[i] ^ low);
							low = ((low >>> 3 | low << 5) ^ chars[i]) & 0xff;
						} else {
							chars[i] = (char) (chars[i] ^ high);
							high = ((high >>> 3 | high << 5) ^ chars[i]) & 0xff;
						}
					}
					decodedStrings[index] = new String(chars).intern();
				}
				return decodedStrings[index];
			}
}
