/*
 * Builds the item list from a JSON string passed as the first execute argument rather than asking
 * the server for it, and then fetches only the coin balance from the server. Parsing happens on
 * the background thread and writes the items straight into the activity. The invalidArgument flag
 * set there tells onPostExecute to show the argument-error dialog instead of reading a response.
 * The parsed request object is kept in a field so its error message can be read later on the UI
 * thread.
 */
package com.norratro.purchase;

import com.norratro.api.CoinBalanceResponse;
import com.norratro.api.ErrorCode;
import com.norratro.api.ItemOrderListResponse;
import com.norratro.api.JsonResponse;
import com.norratro.api.JsonResult;
import com.norratro.api.StoreApi;
import com.norratro.utils.android.CompatAsyncTask;
import com.norratro.utils.android.Logger;

import org.json.JSONException;

final class GetItemListLocalTask extends CompatAsyncTask
{
	final ItemListActivity activity;
	/**
	 * Set on the background thread when the JSON fails to parse or yields no items, and read in
	 * onPostExecute after the background work has finished.
	 */
	boolean                invalidArgument;

	JsonResult  itemListRequest;

	private GetItemListLocalTask( ItemListActivity activity )
	{
		super();
		this.activity        = activity;
		this.invalidArgument = false;
	}

	GetItemListLocalTask( ItemListActivity activity, byte unused )
	{
		this(activity);
	}

	private JsonResponse loadLocalItemList(String... params)
	{
		// Only params[0] is read; further arguments are ignored, and an empty array throws before
		// parsing starts.
		String itemListJSONString = params[0];

		try
		{
			itemListRequest = new ItemOrderListResponse(itemListJSONString);
			itemListRequest.parse();

			activity.items  = ((ItemOrderListResponse)itemListRequest).getItems();
			// An empty list counts as invalid just like unparsable JSON, so no balance request is
			// sent for it.
			if (activity.items == null || activity.items.isEmpty())
			{
				invalidArgument = true;
			}
		}
		catch (JSONException e)
		{
			invalidArgument = true;
		}

		// Bad input returns null, and onPostExecute decides what to show from invalidArgument
		// rather than from that null.
		return invalidArgument
		     ? null
		     : StoreApi.runUserGetCoinBalance2(
		         activity.getApplicationContext(),
		         PurchaseActivityBase.getBaseValue()
		         );
	}

	protected Object doInBackground(Object[] params)
	{
		return loadLocalItemList((String[])params);
	}

	protected void onPostExecute(Object res)
	{
		JsonResponse result = (JsonResponse)res;
		// A null result is ignored only when invalidArgument is false; a null caused by bad input
		// still goes on to the argument-error dialog.
		if (activity.isActivityFinished() || (result == null && !invalidArgument))       return; // silently ignore.

		if (invalidArgument)
		{
			ErrorCodes.setErrorCode(ErrorCodes.fromArgumentError(ArgumentError.ARGUMENT_JSON_ERROR));
			activity.showDialog(1205);
		}
		else
		{
			Logger.logDebug("GetItemListLocalTask: result="+ result.getResultCode());
			switch (result.getResultCode())
			{
			case RESULT_OK:
				// The coin balance is the only value taken from the server response; the items
				// were already set from the local string.
				activity.coinBalance = ((CoinBalanceResponse)result.getJson()).getCoinBalance();

				if (activity.coinBalance == null || activity.coinBalance.length() == 0)
				{
					Logger.logDebug("GetItemListLocalTask:The coin balance of JSON elements is empty.");
					ErrorCodes.setErrorCode(ErrorCodes.fromApiError(ErrorCode.JSON_ERROR_OTHERS));
					activity.showDialog(1205);
				}
				else
				{
					activity.showItemList();
				}
				break;

			case HTTP_CLIENT_ERROR:
			case HTTP_SERVER_ERROR:
			case HTTP_OTHER_RESPONSE_CODE:
				ErrorCodes.setErrorCode(ErrorCodes.fromRawCode(result.getHttpResponseCode()));
				activity.showDialog(1000);
				break;

			case JSON_RESULT_ERROR:
				try
				{
					// The error message is read from the parsed local list object held in
					// itemListRequest, not from the balance response.
					ErrorCodes.setErrorCode(ErrorCodes.fromJsonError(itemListRequest.getErrorMessage()));
				}
				catch (JSONException e)
				{
					ErrorCodes.setErrorCode(ErrorCodes.fromApiError(ErrorCode.JSON_ERROR_OTHERS));
				}
				activity.showDialog(1205);
				break;

			default:
				// Every other result code goes to the activity's shared error handler.
				activity.handleApiError(result.getResultCode());
				break;
			}
		}
	}
}
