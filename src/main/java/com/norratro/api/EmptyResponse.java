package com.norratro.api;

import org.json.JSONException;

/**
 * This class represents a response parser without additional content. 
 * Only the fields handled by the base class are read.
 * 
 */
final public class EmptyResponse extends JsonResult {
    /**
     * Constructor.
     * 
     * @param json Response JSON.
     * @throws JSONException JSON parsing error occurred.
     */
    public EmptyResponse(final String json) throws JSONException {
        // No parse override, so only what JsonResult reads is used.
        super(json);
    }
}
