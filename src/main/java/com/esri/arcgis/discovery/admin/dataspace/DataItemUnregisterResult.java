/*
 * Outcomes of unregistering a data item, each with a fixed message and its own JSON answer.
 */
package com.esri.arcgis.discovery.admin.dataspace;

import com.esri.arcgis.discovery.admin.rest.util.AdminMacros;
import com.esri.arcgis.discovery.json.JSONObject;

/**
 * The outcome of unregistering a data item.
 */
public enum DataItemUnregisterResult {
    SUCCESS("The item was unregistered."),
    DOES_NOT_EXIST("The item does not exist.");

    private final String message;

    DataItemUnregisterResult(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    /**
     * {"status":"success"}, or the error form with the message.
     */
    public JSONObject toJson() {
        // For DOES_NOT_EXIST this gives {"status":"error","messages":["The item does not
        // exist."]}; SUCCESS passes null, so no extra keys are added.
        return this == SUCCESS ? AdminMacros.createJSONSuccessObject(null)
                : AdminMacros.createJSONErrorObject(new String[] {message});
    }
}
