package com.norratro.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class of the store's JSON reply parsers.
 * A reply is one object: "stat" is "ok" on success; otherwise "error" holds the error key
 * ("P63" to "P99", "S1"). The payload fields stand beside them and are read by parse().
 * 
 */
public class JsonResult {
    /** The reply object, built from the body in the constructor. */
    protected final JSONObject json;

    /**
     * Constructor.
     * 
     * @param json Response JSON.
     * @throws JSONException The body is not a JSON object.
     */
    public JsonResult(final String json) throws JSONException {
        // A body that is not a JSON object fails here, so no parser gets built from it.
        this.json = new JSONObject(json);
    }

    /**
     * Returns whether the reply reports success.
     * 
     * @return true when "stat" is "ok".
     */
    public final boolean isSuccess() {
        // optString gives "" when "stat" is absent, so a reply without it counts as a failure.
        return "ok".equals(this.json.optString("stat"));
    }

    /**
     * Reads the payload of a successful reply.
     * 
     * @throws JSONException A required field is missing.
     */
    public final void parseResult() throws JSONException {
        // Runs the subclass's parse(). Call it only once isSuccess() is true.
        parse();
    }

    /**
     * Reads the payload. Does nothing in this base class.
     * 
     * @throws JSONException A required field is missing.
     */
    public void parse() throws JSONException {
    }

    /**
     * Returns the error key of a failed reply.
     * 
     * @return the error key.
     * @throws JSONException The reply holds no error key.
     */
    public final String getErrorMessage() throws JSONException {
        // getString throws when "error" is absent, as on a successful reply.
        return this.json.getString("error");
    }
}
