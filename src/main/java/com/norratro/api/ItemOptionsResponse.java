package com.norratro.api;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents item options information acquisition response parser. 
 * 
 */
final public class ItemOptionsResponse extends JsonResult {
    /**
     * Stays null, not an empty list, when the options array is empty.
     */
    private ArrayList options;

    /**
     * Constructor.
     * 
     * @param json  Response JSON.
     * @throws JSONException JSONParse error occurred
     */
    public ItemOptionsResponse(final String json) throws JSONException {
        super(json);
    }

    /**
     * Parse the specified JSON character string.
     * 
     * @throws JSONException If JSON data load fails.
     */
    @Override
    public final void parse() throws JSONException {
        // 必須
        JSONArray jarray = this.json.getJSONArray("options");
        // A missing options key throws JSONException.
        int size = jarray.length();
        if (size > 0) {
            this.options = new ArrayList();
            for (int i = 0; i < size; i++) {
                JSONObject obj = jarray.getJSONObject(i);
                String type = obj.getString("type");
                String name = obj.getString("name");
                // Each option needs both type and name.
                this.options.add(new PurchaseItem(type, name));
            }
        }
    }

    /**
     * Returns item options information.
     * 
     * @return Item options information.
     */
    public final ArrayList getOptions() {
        return this.options;
    }
}
