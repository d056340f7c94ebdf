/*
 * Outcome flags that PurchaseHelper.onActivityResult turns into integer result codes.
 */
package com.norratro.purchase;

public enum PurchaseResult
{
	RESULT_OK, RESULT_CANCELED, UNKNOWN;
}
