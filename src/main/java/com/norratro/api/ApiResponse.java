/*
 * Mutable result holder: StoreApi fills in the ErrorCode, HTTP status and raw body, and callers
 * read them back.
 */
package com.norratro.api;

class ApiResponse
{
	private ErrorCode	resultCode;
	/**
	 * Stays 0 if no request ran; StoreApi maps -1 to NETWORK_NOT_CONNECTED.
	 */
	private int			httpResponseCode;
	private	String		responseBody;

	public ApiResponse()
	{
	}

	public ErrorCode getResultCode()
	{
		return resultCode;
	}

	public void setHttpResponseCode(final int responseCode)
	{
		this.httpResponseCode = responseCode;
	}
	
	public void setResultCode( final ErrorCode resultCode)
	{
		this.resultCode = resultCode;
	}

	public void setResponseBody(final String responseBody)
	{
		this.responseBody = responseBody;
	}

	public int getHttpResponseCode()
	{
		return httpResponseCode;
	}
	
	public String getResponseBody()
	{
		return responseBody;
	}	
}
