/*
 * ApiResponse that also carries the JSON result object built from the body.
 */
package com.norratro.api;

public final class JsonResponse extends ApiResponse
{
	private JsonResult json = null;

	public final void setJson(final JsonResult json)
	{
		this.json = json;
	}

	public final JsonResult getJson()
	{
		return json;
	}
}
