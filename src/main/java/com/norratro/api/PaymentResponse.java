package com.norratro.api;

import org.json.JSONException;

/**
 * This class represents parser of item purchase process (item order information registration) ResponseJSON. 
 * 
 */
final public class PaymentResponse extends JsonResult {
    /**
     * Null until parse() succeeds.
     */
    private String paymentId;

    /**
     * Constructor.
     * 
     * @param json Response JSON.
     * @throws JSONException JSON parsing error occurred
     */
    public PaymentResponse(final String json) throws JSONException {
        super(json);
    }

    /**
     * Parse the specified JSON character string.
     * 
     * @throws JSONException If JSON data load fails.
     */
    @Override
    public final void parse() throws JSONException {
        // paymentIdは必須
        this.paymentId = this.json.getString("paymentId");
    }

    /**
     * Returns the payment order ID.
     * 
     * @return the payment order ID.
     */
    public final String getPaymentId() {
        return this.paymentId;
    }
}
