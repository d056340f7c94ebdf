package com.norratro.api;

import com.norratro.item.ItemDetail;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents the JSON response holding item detail information.
 * 
 */
final public class ItemDetailResponse extends JsonResult {
    /**
     * Null until parse() succeeds.
     */
    private ItemDetail item;

    /**
     * Constructor.
     * 
     * @param json JSON character string to be processed.
     * @throws JSONException JSONParse error occurred
     */
    public ItemDetailResponse(final String json) throws JSONException {
        super(json);
    }

    /**
     * Parse the specified JSON character string.
     * 
     * @throws JSONException If JSON data load fails.
     */
    @Override
    public final void parse() throws JSONException {
        // itemは必須
        JSONObject obj = this.json.getJSONObject("item");
        // Every field is required; a missing key makes getInt or getString throw JSONException and
        // leaves item unset.
        int itemId = obj.getInt("itemId");
        int appId = obj.getInt("appId");
        String code = obj.getString("code");
        String name = obj.getString("name");
        String summary = obj.getString("summary");
        String detail = obj.getString("detail");
        String coinQuantity = obj.getString("coinQuantity");
        String option1 = obj.getString("option1");
        String option2 = obj.getString("option2");
        String option3 = obj.getString("option3");
        String option4 = obj.getString("option4");
        String option5 = obj.getString("option5");
        // Built only after all twelve fields have been read, so a partly parsed item is never
        // stored.
        this.item = new ItemDetail(itemId, appId, code, name, summary, detail,
                coinQuantity, option1, option2, option3, option4, option5);
    }

    /**
     * Return the item detail information.
     * 
     * @return Item detailed information.
     */
    public final ItemDetail getItem() {
        return this.item;
    }
}
