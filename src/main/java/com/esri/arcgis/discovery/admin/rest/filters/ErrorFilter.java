package com.esri.arcgis.discovery.admin.rest.filters;

import com.esri.arcgis.discovery.admin.AdminException;
import com.esri.arcgis.discovery.admin.OperationNotAllowedException;
import com.esri.arcgis.discovery.admin.SiteManager;
import com.esri.arcgis.discovery.admin.SiteReadOnlyException;
import com.esri.arcgis.discovery.admin.rest.RequestScopeAttributes;
import com.esri.arcgis.discovery.admin.rest.ResourceNotFoundException;
import com.esri.arcgis.discovery.admin.rest.ResponseFormat;
import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.admin.rest.util.RequestUtil;
import com.esri.arcgis.discovery.admin.security.InvalidTokenException;
import com.esri.arcgis.discovery.admin.security.TokenNotFoundException;
import com.esri.arcgis.discovery.admin.security.UnsupportedFormatException;
import com.esri.arcgis.discovery.admin.system.SystemManager;
import com.esri.arcgis.discovery.json.JSONArray;
import com.esri.arcgis.discovery.json.JSONObject;
import com.esri.arcgis.discovery.logging.Logger;
import com.esri.arcgis.discovery.logging.LoggerFactory;
import com.esri.arcgis.discovery.util.ExceptionUtil;
import com.esri.arcgis.discovery.util.PathFinder;
import com.esri.arcgis.discovery.util.StringUtil;

import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class ErrorFilter implements Filter {

    private static final String[] encodedStrings;
    private static final String[] decodedStrings;

    private ServletContext servletContext = null;
    private Logger logger = null;

	@Override
	public void destroy() {
	}

	@Override
	public void init(FilterConfig fConfig) throws ServletException {
		this.servletContext = fConfig.getServletContext();
        logger = LoggerFactory.getAdminLogger(PathFinder.getDefaultLogHomeDir(), PathFinder.getEtcDir(false),
                PathFinder.getDefaultStatsDir());
	}

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
        HttpServletRequest httpRequest = (HttpServletRequest) request;
        HttpServletResponse httpResponse = (HttpServletResponse) response;
        try {
            chain.doFilter(httpRequest, httpResponse);
        } catch (Throwable t) {
            logger.debug(t);
            String responseFormat = getRequestedFormat(httpRequest);
            ResponseFormat format = null;
            try {
                format = ResponseFormat.valueOf(StringUtil.normalize(responseFormat, StringUtil.UPPER));
            } catch (Exception e1) {
                httpResponse.sendError(HttpServletResponse.SC_BAD_REQUEST, ExceptionUtil.stripExceptionString(t));
                return;
            }
            switch (format) {
                case JSON:
                case PJSON:
                case FILE:
                    JSONObject json = buildErrorJson(t, false);
                    String data = null;
                    if (format == ResponseFormat.PJSON) {
                        data = json.toString(2);
                    } else {
                        data = json.toString();
                    }

                    boolean pretty = false;
                    if (format == ResponseFormat.JSON || format == ResponseFormat.PJSON) {
                        String callback = AdminMacros.encodeHtml(RequestUtil.getParameterIgnoreCase(decodeString(-14925, -13211), request));
                        if (callback != null && callback.length() > 0) {
                            data = callback + "(" + data + decodeString(-14928, 17784);
                            pretty = true;
                        }
                    }

                    boolean emulateContentType = false;
                    try {
                        SystemManager systemMgr = SiteManager.getInstance().getSystemManager();
                        if (systemMgr != null && systemMgr.allowLegacyContentType()) {
                            emulateContentType = true;
                        }
                    } catch (Exception ignore) {
                    }
                    if (format == ResponseFormat.JSON && pretty) {
                        if (emulateContentType) {
                            response.setContentType(decodeString(-14927, -624));
                        } else {
                            response.setContentType(decodeString(-14918, 24959));
                        }
                    } else if (format == ResponseFormat.JSON) {
                        if (emulateContentType) {
                            response.setContentType(decodeString(-14923, -3490));
                        } else {
                            response.setContentType(decodeString(-14915, -24740));
                        }
                    } else {
                        response.setContentType(decodeString(-14923, -3490));
                    }

                    response.setCharacterEncoding(decodeString(-14926, 30115));

                    Writer out = response.getWriter();
                    try {
                        out.write(data);
                    } catch (Exception e) {
                        throw new ServletException(e);
                    } finally {
                        out.close();
                    }
                    break;
                default:
                    System.out.println(t.getMessage());
                    request.setAttribute(RequestScopeAttributes.EXCEPTION, t);

                    if (ExceptionUtil.contains(t, ResourceNotFoundException.class)) {
                    	request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_NOT_FOUND);
                    }else if (ExceptionUtil.contains(t, InvalidTokenException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, 498);
                    } else if (ExceptionUtil.contains(t, TokenNotFoundException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, 499);
                    } else if (ExceptionUtil.contains(t, UnsupportedFormatException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_BAD_REQUEST);
                    } else if (ExceptionUtil.contains(t, SiteReadOnlyException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_FORBIDDEN);

                    } else if (ExceptionUtil.contains(t, OperationNotAllowedException.class)) {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_FORBIDDEN);
                    } else if (ExceptionUtil.contains(t, AdminException.class)) {
                        AdminException ae = (AdminException) ExceptionUtil.getContained(t, AdminException.class);
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, ae.getHttpErrorCode());
                    } else {
                        request.setAttribute(RequestScopeAttributes.ERROR_CODE, HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    }

                    this.servletContext.getRequestDispatcher(decodeString(-14913, -13718)).forward(httpRequest,
                            httpResponse);
                    break;
            }
        }
    }

    private String getRequestedFormat(HttpServletRequest request) {
        try {
            return RequestUtil.getAdminRequest(request).getResponseFormat().toString();
        } catch (Exception e) {
        	
            String formatParameter = RequestUtil.getParameterIgnoreCase("f", request);
            if (formatParameter == null && ServletFileUpload.isMultipartContent(request)) {
                try {
                    Iterator<FileItem> fileItemsIterator = RequestUtil.getFilesFromRequest(request).iterator();
                    while (fileItemsIterator.hasNext()) {
                        FileItem item = fileItemsIterator.next();
                        if (item.getFieldName().equalsIgnoreCase("f")) {
                            return item.getString();
                        }
                    }
                } catch (Exception ignore) {
                }
            }
            return decodeString(-14921, -14245);
        }
    }

    private JSONObject buildErrorJson(Throwable t, boolean addCode) {
        JSONObject json = new JSONObject();
        json.put(decodeString(-14922, 10896), decodeString(-14917, 12015));
        JSONArray errors = new JSONArray();
        String msg = t.getMessage();

        StringBuilder sb = new StringBuilder(msg != null ? msg : t.toString());
        int i = sb.lastIndexOf(decodeString(-14920, -22952));
        String errorMsg = sb.toString();
        if (i != -1) {
            errorMsg = sb.substring(i + 5).trim();
        }
        errors.put(errorMsg);
        json.put(decodeString(-14924, -5593), errors);
        if (ExceptionUtil.contains(t, ResourceNotFoundException.class)) {
            json.put(decodeString(-14914, 27677), (HttpServletResponse.SC_NOT_FOUND));
            return json;
        }
        if (ExceptionUtil.contains(t, InvalidTokenException.class)) {
            json.put(decodeString(-14919, 16577), 498);
            return json;
        }
        if (ExceptionUtil.contains(t, AdminException.class)) {
            AdminException ae = (AdminException) ExceptionUtil.getContained(t, AdminException.class);
            json.put(decodeString(-14919, 16577), ae.getHttpErrorCode());
            return json;
        }
        json.put(decodeString(-14919, 16577), HttpServletResponse.SC_INTERNAL_SERVER_ERROR);

        return json;
    }

    static {
        // Unpacks the encoded string table: two packed sections of length-prefixed parts,
        // each part XOR-masked with its section's key.
        String[] strings = new String[15];
        int count = 0;
        String packed = "\313^T@\347\016*\224\005\001R\327\023\242\017\013\221\255%\003\262PtN\013M\340I\313j\002\235f\004[\304-\244\006\315l\213\251\247:\012z\353\203j\306A\345D\134\345\010\312\303\244h\006\361s\265\0058\322\362\243\376\026AJ[\361\222:\354O\3212\272\005\030\220!V\241N\265)af\004\377L\332\304\005\313\274\242\027\002\030\037\373\042*j\200\020E\302\036Q\360\237?6\3670\357\2735@\203\370i";
        int packedLength = packed.length();
        char partLength = '\b';
        int position = -1;
        int key = 52;
        boolean lastSection = false;
        while (true) {
            position++;
            String part = packed.substring(position, position + partLength);
            char[] chars = part.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 18;
                        break;
                    case 2:
                        mask = 57;
                        break;
                    case 3:
                        mask = 90;
                        break;
                    case 4:
                        mask = 123;
                        break;
                    case 5:
                        mask = 127;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            strings[count++] = new String(chars).intern();
            if ((position += partLength) < packedLength) {
                partLength = packed.charAt(position);
                continue;
            }
            if (lastSection) {
                break;
            }
            packed = "u\022\246\042\020!\313z\354\233\264\340\263}\200\002~\042\300R.";
            packedLength = packed.length();
            partLength = '\u0004';
            position = -1;
            key = 28;
            lastSection = true;
        }
        encodedStrings = strings;
        decodedStrings = new String[15];
    }

	private static String decodeString(int key1, int key2) {
        int slot = (key1 ^ 0xFFFFC5B3) & 0xFFFF;
        int tableValue;
        if (decodedStrings[slot] == null) {
            char[] charArray = encodedStrings[slot].toCharArray();
            char lowByte = (char) (key2 & 0xFF);
            switch (charArray[0] & 0xFF) {
                case 0: {
                    tableValue = 6;
                    break;
                }
                case 1: {
                    tableValue = 142;
                    break;
                }
                case 2: {
                    tableValue = 113;
                    break;
                }
                case 3: {
                    tableValue = 40;
                    break;
                }
                case 4: {
                    tableValue = 104;
                    break;
                }
                case 5: {
                    tableValue = 64;
                    break;
                }
                case 6: {
                    tableValue = 243;
                    break;
                }
                case 7: {
                    tableValue = 14;
                    break;
                }
                case 8: {
                    tableValue = 177;
                    break;
                }
                case 9: {
                    tableValue = 91;
                    break;
                }
                case 10: {
                    tableValue = 9;
                    break;
                }
                case 11: {
                    tableValue = 158;
                    break;
                }
                case 12: {
                    tableValue = 223;
                    break;
                }
                case 13: {
                    tableValue = 87;
                    break;
                }
                case 14: {
                    tableValue = 46;
                    break;
                }
                case 15: {
                    tableValue = 42;
                    break;
                }
                case 16: {
                    tableValue = 3;
                    break;
                }
                case 17: {
                    tableValue = 43;
                    break;
                }
                case 18: {
                    tableValue = 101;
                    break;
                }
                case 19: {
                    tableValue = 234;
                    break;
                }
                case 20: {
                    tableValue = 192;
                    break;
                }
                case 21: {
                    tableValue = 219;
                    break;
                }
                case 22: {
                    tableValue = 73;
                    break;
                }
                case 23: {
                    tableValue = 55;
                    break;
                }
                case 24: {
                    tableValue = 157;
                    break;
                }
                case 25: {
                    tableValue = 17;
                    break;
                }
                case 26: {
                    tableValue = 135;
                    break;
                }
                case 27: {
                    tableValue = 85;
                    break;
                }
                case 28: {
                    tableValue = 108;
                    break;
                }
                case 29: {
                    tableValue = 206;
                    break;
                }
                case 30: {
                    tableValue = 147;
                    break;
                }
                case 31: {
                    tableValue = 28;
                    break;
                }
                case 32: {
                    tableValue = 176;
                    break;
                }
                case 33: {
                    tableValue = 132;
                    break;
                }
                case 34: {
                    tableValue = 168;
                    break;
                }
                case 35: {
                    tableValue = 15;
                    break;
                }
                case 36: {
                    tableValue = 220;
                    break;
                }
                case 37: {
                    tableValue = 48;
                    break;
                }
                case 38: {
                    tableValue = 145;
                    break;
                }
                case 39: {
                    tableValue = 72;
                    break;
                }
                case 40: {
                    tableValue = 180;
                    break;
                }
                case 41: {
                    tableValue = 245;
                    break;
                }
                case 42: {
                    tableValue = 241;
                    break;
                }
                case 43: {
                    tableValue = 35;
                    break;
                }
                case 44: {
                    tableValue = 232;
                    break;
                }
                case 45: {
                    tableValue = 134;
                    break;
                }
                case 46: {
                    tableValue = 149;
                    break;
                }
                case 47: {
                    tableValue = 33;
                    break;
                }
                case 48: {
                    tableValue = 227;
                    break;
                }
                case 49: {
                    tableValue = 209;
                    break;
                }
                case 50: {
                    tableValue = 146;
                    break;
                }
                case 51: {
                    tableValue = 214;
                    break;
                }
                case 52: {
                    tableValue = 239;
                    break;
                }
                case 53: {
                    tableValue = 49;
                    break;
                }
                case 54: {
                    tableValue = 143;
                    break;
                }
                case 55: {
                    tableValue = 186;
                    break;
                }
                case 56: {
                    tableValue = 191;
                    break;
                }
                case 57: {
                    tableValue = 153;
                    break;
                }
                case 58: {
                    tableValue = 195;
                    break;
                }
                case 59: {
                    tableValue = 84;
                    break;
                }
                case 60: {
                    tableValue = 244;
                    break;
                }
                case 61: {
                    tableValue = 1;
                    break;
                }
                case 62: {
                    tableValue = 112;
                    break;
                }
                case 63: {
                    tableValue = 222;
                    break;
                }
                case 64: {
                    tableValue = 189;
                    break;
                }
                case 65: {
                    tableValue = 50;
                    break;
                }
                case 66: {
                    tableValue = 162;
                    break;
                }
                case 67: {
                    tableValue = 185;
                    break;
                }
                case 68: {
                    tableValue = 213;
                    break;
                }
                case 69: {
                    tableValue = 62;
                    break;
                }
                case 70: {
                    tableValue = 131;
                    break;
                }
                case 71: {
                    tableValue = 249;
                    break;
                }
                case 72: {
                    tableValue = 13;
                    break;
                }
                case 73: {
                    tableValue = 155;
                    break;
                }
                case 74: {
                    tableValue = 238;
                    break;
                }
                case 75: {
                    tableValue = 45;
                    break;
                }
                case 76: {
                    tableValue = 170;
                    break;
                }
                case 77: {
                    tableValue = 207;
                    break;
                }
                case 78: {
                    tableValue = 194;
                    break;
                }
                case 79: {
                    tableValue = 190;
                    break;
                }
                case 80: {
                    tableValue = 242;
                    break;
                }
                case 81: {
                    tableValue = 172;
                    break;
                }
                case 82: {
                    tableValue = 255;
                    break;
                }
                case 83: {
                    tableValue = 229;
                    break;
                }
                case 84: {
                    tableValue = 123;
                    break;
                }
                case 85: {
                    tableValue = 58;
                    break;
                }
                case 86: {
                    tableValue = 86;
                    break;
                }
                case 87: {
                    tableValue = 116;
                    break;
                }
                case 88: {
                    tableValue = 93;
                    break;
                }
                case 89: {
                    tableValue = 247;
                    break;
                }
                case 90: {
                    tableValue = 27;
                    break;
                }
                case 91: {
                    tableValue = 69;
                    break;
                }
                case 92: {
                    tableValue = 121;
                    break;
                }
                case 93: {
                    tableValue = 88;
                    break;
                }
                case 94: {
                    tableValue = 31;
                    break;
                }
                case 95: {
                    tableValue = 196;
                    break;
                }
                case 96: {
                    tableValue = 74;
                    break;
                }
                case 97: {
                    tableValue = 201;
                    break;
                }
                case 98: {
                    tableValue = 70;
                    break;
                }
                case 99: {
                    tableValue = 144;
                    break;
                }
                case 100: {
                    tableValue = 237;
                    break;
                }
                case 101: {
                    tableValue = 20;
                    break;
                }
                case 102: {
                    tableValue = 60;
                    break;
                }
                case 103: {
                    tableValue = 92;
                    break;
                }
                case 104: {
                    tableValue = 208;
                    break;
                }
                case 105: {
                    tableValue = 240;
                    break;
                }
                case 106: {
                    tableValue = 248;
                    break;
                }
                case 107: {
                    tableValue = 109;
                    break;
                }
                case 108: {
                    tableValue = 119;
                    break;
                }
                case 109: {
                    tableValue = 252;
                    break;
                }
                case 110: {
                    tableValue = 11;
                    break;
                }
                case 111: {
                    tableValue = 23;
                    break;
                }
                case 112: {
                    tableValue = 76;
                    break;
                }
                case 113: {
                    tableValue = 77;
                    break;
                }
                case 114: {
                    tableValue = 253;
                    break;
                }
                case 115: {
                    tableValue = 75;
                    break;
                }
                case 116: {
                    tableValue = 171;
                    break;
                }
                case 117: {
                    tableValue = 16;
                    break;
                }
                case 118: {
                    tableValue = 198;
                    break;
                }
                case 119: {
                    tableValue = 130;
                    break;
                }
                case 120: {
                    tableValue = 129;
                    break;
                }
                case 121: {
                    tableValue = 95;
                    break;
                }
                case 122: {
                    tableValue = 117;
                    break;
                }
                case 123: {
                    tableValue = 212;
                    break;
                }
                case 124: {
                    tableValue = 114;
                    break;
                }
                case 125: {
                    tableValue = 165;
                    break;
                }
                case 126: {
                    tableValue = 181;
                    break;
                }
                case 127: {
                    tableValue = 250;
                    break;
                }
                case 128: {
                    tableValue = 107;
                    break;
                }
                case 129: {
                    tableValue = 105;
                    break;
                }
                case 130: {
                    tableValue = 230;
                    break;
                }
                case 131: {
                    tableValue = 2;
                    break;
                }
                case 132: {
                    tableValue = 152;
                    break;
                }
                case 133: {
                    tableValue = 99;
                    break;
                }
                case 134: {
                    tableValue = 197;
                    break;
                }
                case 135: {
                    tableValue = 202;
                    break;
                }
                case 136: {
                    tableValue = 52;
                    break;
                }
                case 137: {
                    tableValue = 100;
                    break;
                }
                case 138: {
                    tableValue = 21;
                    break;
                }
                case 139: {
                    tableValue = 36;
                    break;
                }
                case 140: {
                    tableValue = 228;
                    break;
                }
                case 141: {
                    tableValue = 221;
                    break;
                }
                case 142: {
                    tableValue = 98;
                    break;
                }
                case 143: {
                    tableValue = 67;
                    break;
                }
                case 144: {
                    tableValue = 54;
                    break;
                }
                case 145: {
                    tableValue = 167;
                    break;
                }
                case 146: {
                    tableValue = 34;
                    break;
                }
                case 147: {
                    tableValue = 4;
                    break;
                }
                case 148: {
                    tableValue = 37;
                    break;
                }
                case 149: {
                    tableValue = 90;
                    break;
                }
                case 150: {
                    tableValue = 96;
                    break;
                }
                case 151: {
                    tableValue = 18;
                    break;
                }
                case 152: {
                    tableValue = 38;
                    break;
                }
                case 153: {
                    tableValue = 138;
                    break;
                }
                case 154: {
                    tableValue = 81;
                    break;
                }
                case 155: {
                    tableValue = 22;
                    break;
                }
                case 156: {
                    tableValue = 103;
                    break;
                }
                case 157: {
                    tableValue = 97;
                    break;
                }
                case 158: {
                    tableValue = 102;
                    break;
                }
                case 159: {
                    tableValue = 160;
                    break;
                }
                case 160: {
                    tableValue = 141;
                    break;
                }
                case 161: {
                    tableValue = 215;
                    break;
                }
                case 162: {
                    tableValue = 182;
                    break;
                }
                case 163: {
                    tableValue = 79;
                    break;
                }
                case 164: {
                    tableValue = 10;
                    break;
                }
                case 165: {
                    tableValue = 156;
                    break;
                }
                case 166: {
                    tableValue = 224;
                    break;
                }
                case 167: {
                    tableValue = 41;
                    break;
                }
                case 168: {
                    tableValue = 66;
                    break;
                }
                case 169: {
                    tableValue = 80;
                    break;
                }
                case 170: {
                    tableValue = 175;
                    break;
                }
                case 171: {
                    tableValue = 111;
                    break;
                }
                case 172: {
                    tableValue = 200;
                    break;
                }
                case 173: {
                    tableValue = 183;
                    break;
                }
                case 174: {
                    tableValue = 65;
                    break;
                }
                case 175: {
                    tableValue = 150;
                    break;
                }
                case 176: {
                    tableValue = 136;
                    break;
                }
                case 177: {
                    tableValue = 226;
                    break;
                }
                case 178: {
                    tableValue = 29;
                    break;
                }
                case 179: {
                    tableValue = 210;
                    break;
                }
                case 180: {
                    tableValue = 205;
                    break;
                }
                case 181: {
                    tableValue = 82;
                    break;
                }
                case 182: {
                    tableValue = 184;
                    break;
                }
                case 183: {
                    tableValue = 53;
                    break;
                }
                case 184: {
                    tableValue = 225;
                    break;
                }
                case 185: {
                    tableValue = 32;
                    break;
                }
                case 186: {
                    tableValue = 235;
                    break;
                }
                case 187: {
                    tableValue = 125;
                    break;
                }
                case 188: {
                    tableValue = 159;
                    break;
                }
                case 189: {
                    tableValue = 246;
                    break;
                }
                case 190: {
                    tableValue = 61;
                    break;
                }
                case 191: {
                    tableValue = 139;
                    break;
                }
                case 192: {
                    tableValue = 178;
                    break;
                }
                case 193: {
                    tableValue = 89;
                    break;
                }
                case 194: {
                    tableValue = 163;
                    break;
                }
                case 195: {
                    tableValue = 110;
                    break;
                }
                case 196: {
                    tableValue = 203;
                    break;
                }
                case 197: {
                    tableValue = 63;
                    break;
                }
                case 198: {
                    tableValue = 19;
                    break;
                }
                case 199: {
                    tableValue = 51;
                    break;
                }
                case 200: {
                    tableValue = 68;
                    break;
                }
                case 201: {
                    tableValue = 140;
                    break;
                }
                case 202: {
                    tableValue = 57;
                    break;
                }
                case 203: {
                    tableValue = 233;
                    break;
                }
                case 204: {
                    tableValue = 137;
                    break;
                }
                case 205: {
                    tableValue = 217;
                    break;
                }
                case 206: {
                    tableValue = 148;
                    break;
                }
                case 207: {
                    tableValue = 126;
                    break;
                }
                case 208: {
                    tableValue = 106;
                    break;
                }
                case 209: {
                    tableValue = 179;
                    break;
                }
                case 210: {
                    tableValue = 169;
                    break;
                }
                case 211: {
                    tableValue = 83;
                    break;
                }
                case 212: {
                    tableValue = 174;
                    break;
                }
                case 213: {
                    tableValue = 71;
                    break;
                }
                case 214: {
                    tableValue = 78;
                    break;
                }
                case 215: {
                    tableValue = 236;
                    break;
                }
                case 216: {
                    tableValue = 47;
                    break;
                }
                case 217: {
                    tableValue = 115;
                    break;
                }
                case 218: {
                    tableValue = 133;
                    break;
                }
                case 219: {
                    tableValue = 251;
                    break;
                }
                case 220: {
                    tableValue = 199;
                    break;
                }
                case 221: {
                    tableValue = 0;
                    break;
                }
                case 222: {
                    tableValue = 8;
                    break;
                }
                case 223: {
                    tableValue = 193;
                    break;
                }
                case 224: {
                    tableValue = 5;
                    break;
                }
                case 225: {
                    tableValue = 94;
                    break;
                }
                case 226: {
                    tableValue = 216;
                    break;
                }
                case 227: {
                    tableValue = 188;
                    break;
                }
                case 228: {
                    tableValue = 164;
                    break;
                }
                case 229: {
                    tableValue = 59;
                    break;
                }
                case 230: {
                    tableValue = 211;
                    break;
                }
                case 231: {
                    tableValue = 151;
                    break;
                }
                case 232: {
                    tableValue = 161;
                    break;
                }
                case 233: {
                    tableValue = 39;
                    break;
                }
                case 234: {
                    tableValue = 12;
                    break;
                }
                case 235: {
                    tableValue = 30;
                    break;
                }
                case 236: {
                    tableValue = 56;
                    break;
                }
                case 237: {
                    tableValue = 187;
                    break;
                }
                case 238: {
                    tableValue = 122;
                    break;
                }
                case 239: {
                    tableValue = 128;
                    break;
                }
                case 240: {
                    tableValue = 25;
                    break;
                }
                case 241: {
                    tableValue = 154;
                    break;
                }
                case 242: {
                    tableValue = 124;
                    break;
                }
                case 243: {
                    tableValue = 24;
                    break;
                }
                case 244: {
                    tableValue = 26;
                    break;
                }
                case 245: {
                    tableValue = 127;
                    break;
                }
                case 246: {
                    tableValue = 204;
                    break;
                }
                case 247: {
                    tableValue = 218;
                    break;
                }
                case 248: {
                    tableValue = 7;
                    break;
                }
                case 249: {
                    tableValue = 118;
                    break;
                }
                case 250: {
                    tableValue = 44;
                    break;
                }
                case 251: {
                    tableValue = 231;
                    break;
                }
                case 252: {
                    tableValue = 173;
                    break;
                }
                case 253: {
                    tableValue = 254;
                    break;
                }
                case 254: {
                    tableValue = 120;
                    break;
                }
                default: {
                    tableValue = 166;
                    break;
                }
            }
            final int offset = tableValue;
            int evenMask = lowByte - offset;
            if (evenMask < 0) {
                evenMask += 256;
            }
            int oddMask = ((key2 & 0xFFFF) >>> 8) - offset;
            if (oddMask < 0) {
                oddMask += 256;
            }
            for (int i = 0; i < charArray.length; ++i) {
                if (i % 2 == 0) {
                    charArray[i] ^= (char) evenMask;
                    evenMask = ((evenMask >>> 3 | evenMask << 5) ^ charArray[i]);
                    evenMask &= 0xFF;
                } else {
                    charArray[i] ^= (char) oddMask;
                    oddMask = ((oddMask >>> 3 | oddMask << 5) ^ charArray[i]);
                    oddMask &= 0xFF;
                }
            }
            decodedStrings[slot] = new String(charArray).intern();
        }
        return decodedStrings[slot];
    }
}
