package com.norratro.api;

import java.util.ArrayList;

import com.norratro.item.ItemSummary;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class represents JSON response from item API for obtaining user items.
 * 
 */
public class ItemListResponse extends JsonResult {
    private String coinBalance;
    /**
     * Stays null, not an empty list, when the items array is empty; callers must check for null.
     */
    protected ArrayList items;

    /**
     * Constructor.
     * 
     * @param json JSON character string to be processed.
     * @throws JSONException JSONParse error occurred
     */
    public ItemListResponse(final String json) throws JSONException {
        super(json);
    }

    /**
     * Parse the specified JSON character string.
     * 
     * @throws JSONException デ・シリアライズエラー
     */
    @Override
    public void parse() throws JSONException {
        // coinBalanceは必須
        this.coinBalance = this.json.getString("coinBalance");

        // itemsは必須
        JSONArray jarray = this.json.getJSONArray("items");
        int size = jarray.length();

        // An empty array leaves items null.
        if (size > 0) {
            this.items = new ArrayList();
            for (int i = 0; i < size; i++) {
                JSONObject obj = jarray.getJSONObject(i);
                // Each entry needs all ten fields; one missing key aborts the whole parse with
                // JSONException.
                int id = obj.getInt("id");
                String code = obj.getString("code");
                String name = obj.getString("name");
                String summary = obj.getString("summary");
                String coinQuantity = obj.getString("coinQuantity");
                String option1 = obj.getString("option1");
                String option2 = obj.getString("option2");
                String option3 = obj.getString("option3");
                String option4 = obj.getString("option4");
                String option5 = obj.getString("option5");

                this.items.add(new ItemSummary(id, code, name, summary,
                        coinQuantity, option1, option2, option3, option4,
                        option5));
            }
        }
    }

    /**
     * Return current coin balance.
     * 
     * @return current coin balance.
     */
    public final String getCoinBalance() {
        return this.coinBalance;
    }

    /**
     * Return item summary information.
     * 
     * @return item summary information.
     */
    public final ArrayList getItems() {
        return this.items;
    }
}
