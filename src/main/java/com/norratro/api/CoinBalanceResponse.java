package com.norratro.api;

import org.json.JSONException;

/**
 * This class represents parser of player balance information acquisition response.
 * 
 */
final public class CoinBalanceResponse extends JsonResult {
    /**
     * Null until parse() succeeds.
     */
    private String coinBalance;

    /**
     * Constructor.
     * 
     * @param json Response JSON to be parsed.
     * @throws JSONException JSON parsing error occurred.
     */
    public CoinBalanceResponse(final String json) throws JSONException {
        super(json);
    }

    /**
     * Parse the specified JSON character string.
     * 
     * @throws JSONException If JSON data load fails.
     */
    @Override
    public final void parse() throws JSONException {
        // coinBalanceは必須
        this.coinBalance = this.json.getString("coinBalance");
    }

    /**
     * Return the coin balance.
     * 
     * @return the coin balance.
     */
    public final String getCoinBalance() {
        return this.coinBalance;
    }
}
