/*
 * Fetches the full item list from the server in one call, then on the UI thread copies both the
 * items and the coin balance from that single response into the activity before showing the list.
 * Because both values come from the same response, either one missing fails the whole screen with
 * dialog 1205. HTTP failures record the raw HTTP status and show dialog 1000.
 */
package com.norratro.purchase;

import com.norratro.api.ErrorCode;
import com.norratro.api.ItemListResponse;
import com.norratro.api.JsonResponse;
import com.norratro.api.StoreApi;
import com.norratro.utils.android.CompatAsyncTask;
import com.norratro.utils.android.Logger;

import org.json.JSONException;

final class GetItemListTask extends CompatAsyncTask
{
	final ItemListActivity activity;

	private GetItemListTask( ItemListActivity activity )
	{
		super();
		this.activity = activity;
	}

	GetItemListTask( ItemListActivity activity, byte unused )
	{
		this(activity);
	}

	protected Object doInBackground(Object[] params)
	{
		return StoreApi.runItemGetList2(activity.getApplicationContext(), PurchaseActivityBase.getBaseValue());
	}

	protected void onPostExecute(Object res)
	{
		JsonResponse result = (JsonResponse)res;
		// A null response or an already finished activity ends here, with no dialog and no list.
		if (activity.isActivityFinished()  || result == null)       return; // silently ignore.
		Logger.logDebug("GetItemListTask: result=" + result.getResultCode());

		// The cast is done before the switch, so the JSON_RESULT_ERROR branch can read the error
		// message from the same object.
		ItemListResponse itemListRequest = (ItemListResponse)result.getJson();
		switch (result.getResultCode())
		{
		case RESULT_OK:
			activity.items = itemListRequest.getItems();
			activity.coinBalance = itemListRequest.getCoinBalance();

			// An empty list is rejected as well as a null one, and so is an empty balance string.
			if (activity.items == null || activity.items.isEmpty()
					|| activity.coinBalance == null || activity.coinBalance.length() == 0)
			{
				Logger.logDebug("GetItemListTask: Some JSON elements are empty. ");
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
