package com.norratro.api;

import org.json.JSONException;

/**
 * This class represents a response to a items purchase presence/absence check. 
 * 
 */
final public class PurchaseResponse extends JsonResult {
    /**
     * Constructor.
     * 
     * @param json Response JSON.
     * @throws JSONException JSONParse error occurred
     */
    public PurchaseResponse(final String json) throws JSONException {
        // No parse override here, so only what JsonResult reads is used.
        super(json);
    }
}
