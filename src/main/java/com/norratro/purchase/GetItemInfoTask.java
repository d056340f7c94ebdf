/*
 * Background task for the item info screen. It fetches the item's details and, only if that
 * succeeds, the user's coin balance; then, on the UI thread, it shows the item or an error dialog.
 * Results are written straight into the activity's itemData and coinBalance fields, so the
 * activity's itemCode must be set before the task runs. Each error path records a code through
 * ErrorCodes before showing the matching dialog.
 */
package com.norratro.purchase;

import com.norratro.api.CoinBalanceResponse;
import com.norratro.api.ErrorCode;
import com.norratro.api.ItemDetailResponse;
import com.norratro.api.JsonResponse;
import com.norratro.api.StoreApi;
import com.norratro.utils.android.CompatAsyncTask;
import com.norratro.utils.android.Logger;

import org.json.JSONException;

final class GetItemInfoTask extends CompatAsyncTask
{
	final ItemInfoActivity activity;

	private GetItemInfoTask( ItemInfoActivity activity )
	{
		super();
		this.activity = activity;
	}

	GetItemInfoTask( ItemInfoActivity activity, byte unused )
	{
		this(activity);
	}

	protected Object doInBackground(Object[] params)
	{
		// When the details call fails, its response is returned unchanged and the balance call is
		// skipped, so onPostExecute sees the first failure.
		JsonResponse result = StoreApi.runItemGetInfo2(activity.getApplicationContext(), PurchaseActivityBase.getBaseValue(), activity.itemCode);
		if (ErrorCode.RESULT_OK == result.getResultCode())
		{
			activity.itemData = ((ItemDetailResponse)result.getJson()).getItem();

			result = StoreApi.runUserGetCoinBalance2(activity.getApplicationContext(), PurchaseActivityBase.getBaseValue());
		}
		return result;
	}

	protected void onPostExecute(Object res)
	{
		JsonResponse result = (JsonResponse)res;
		// A finished activity gets no UI update at all, so no dialog is opened on a closed screen.
		if (activity.isActivityFinished())
		{
			return;
		}
		Logger.logDebug("GetItemInfoTask: result=" + result);
		switch (result.getResultCode())
		{
		case RESULT_OK:
			activity.coinBalance = ((CoinBalanceResponse)result.getJson()).getCoinBalance();
			// A missing item, or a null or empty balance string, is treated as a malformed
			// response and shows dialog 1205 instead of the item.
			if (activity.itemData == null || activity.coinBalance == null || activity.coinBalance.length() == 0)
			{
				Logger.logDebug("GetItemInfoTask: Some JSON elements are empty. ");
				ErrorCodes.setErrorCode(ErrorCodes.fromApiError(ErrorCode.JSON_ERROR_OTHERS));
				activity.showDialog(1205);
			}
			else
			{
				activity.showItemInfo();
			}
			break;
		case HTTP_CLIENT_ERROR:
		case HTTP_SERVER_ERROR:
		case HTTP_OTHER_RESPONSE_CODE:
			// The raw HTTP status of the response becomes the recorded error code.
			ErrorCodes.setErrorCode(ErrorCodes.fromRawCode(result.getHttpResponseCode()));
			activity.showDialog(1000);
			break;
		case JSON_RESULT_ERROR:
			try
			{
				ErrorCodes.setErrorCode(ErrorCodes.fromJsonError(result.getJson().getErrorMessage()));
			}
			catch (JSONException e)
			{
				// If the error message itself cannot be read from the JSON, a generic JSON error
				// code is used instead.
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
