/*
 * Static helpers of the dataspace resources; isEmptyString delegates to StringUtil.isEmpty.
 */
package com.esri.arcgis.discovery.admin.rest.dataspace;

import com.esri.arcgis.discovery.util.StringUtil;

/**
 * Helpers of the dataspace resources.
 */
public class DataspaceUtil {

    /**
     * The control flags of the dataspace resources: none.
     */
    public static String[] getControlFlags() {
        // Callers must accept a null array here.
        return null;
    }

    public static boolean isEmptyString(String str) {
        return StringUtil.isEmpty(str);
    }
}
