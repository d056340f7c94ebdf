package com.norratro.api;

import org.json.JSONException;

/**
 * This class is coin balance status acquisition response parser.
 * 
 */
final public class CoinStatusResponse extends JsonResult {
    /**
     * Zero until parse() succeeds.
     */
    private int coinStatus;

    /**
     * Constructor.
     * 
     * @param json Response JSON.
     * @throws JSONException JSON parsing error occurred
     */
    public CoinStatusResponse(final String json) throws JSONException {
        super(json);
    }

    /**
     * Parse the specified JSON character string.
     * 
     * @throws JSONException If JSON data load fails.
     */
    @Override
    public final void parse() throws JSONException {
        // coinStatusは必須
        this.coinStatus = this.json.getInt("coinStatus");
    }

    /**
     * Return the balance information acquisition status.
     * 
     * @return Balance information acquisition status.
     */
    public final int getCoinStatus() {
        return this.coinStatus;
    }
}
