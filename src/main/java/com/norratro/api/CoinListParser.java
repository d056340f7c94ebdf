package com.norratro.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the coin list (coin.getList) response parser:
 * {"coins":[{"coinId":int, "name":label}]}, the coin amounts offered for one settlement type.
 * 
 */
final public class CoinListParser extends JsonResult {
    /** Empty until parse() succeeds. */
    private final ArrayList<PurchaseSubItem> coinGroups = new ArrayList<PurchaseSubItem>();

    /**
     * Constructor.
     * 
     * @param json Response JSON.
     * @throws JSONException JSON parsing error occurred
     */
    public CoinListParser(final String json) throws JSONException {
        super(json);
    }

    @Override
    public final void parse() throws JSONException {
        // Throws when "coins" is missing or not an array; an empty array leaves the list empty.
        JSONArray jarray = this.json.getJSONArray("coins");
        for (int i = 0; i < jarray.length(); i++) {
            JSONObject obj = jarray.getJSONObject(i);
            // Each element needs an int coinId and a string name. A bad element throws with the
            // earlier ones already added. Calling parse() again appends them a second time.
            this.coinGroups.add(new PurchaseSubItem(obj.getInt("coinId"), obj.getString("name")));
        }
    }

    /**
     * Returns the coin amounts of this settlement type.
     * 
     * @return the coin amounts, in the reply's order.
     */
    public final ArrayList<PurchaseSubItem> getCoinGroups() {
        // The live list is returned, so a caller's changes show here.
        return this.coinGroups;
    }
}
