package com.norratro.api;

import java.util.ArrayList;

import com.norratro.item.ItemSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents JSON response from item API for obtaining purchased items.
 * 
 */
final public class ItemOrderListResponse extends ItemListResponse {
    /**
     * Constructor.
     * 
     * @param jsonStr JSON character string to be processed.
     * @throws JSONException JSONParse error occurred
     */
    public ItemOrderListResponse(final String jsonStr) throws JSONException {
        super(jsonStr);
    }

    /**
     * Parse the specified JSON character string.
     * 
     * @throws JSONException If JSON data load fails.
     */
    @Override
    public final void parse() throws JSONException {
        // itemsは必須
        JSONArray jarray = this.json.getJSONArray("items");
        // An empty array leaves items null.
        int size = jarray.length();

        if (size > 0) {
            this.items = new ArrayList();
            for (int i = 0; i < size; i++) {
                JSONObject obj = jarray.getJSONObject(i);
                String code = obj.getString("code");
                String name = obj.getString("name");
                String summary = obj.getString("summary");
                String coinQuantity = obj.getString("coinQuantity");

                // These entries have no id or options, so the id is set to -1 and the options to
                // null.
                this.items.add(new ItemSummary(-1, code, name, summary,
                        coinQuantity, null, null, null, null, null));
            }
        }
    }
}
