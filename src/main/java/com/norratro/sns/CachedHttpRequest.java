/*
 * Downloads a URL and, on a 200 response, saves the body to an app-private file while keeping the
 * ETag and Expires headers. connect must run first: it builds the HttpRequest, registers it with
 * the base class through setClient and opens the URL. readResponse and addIntParam both work on
 * that connection, and addIntParam returns false if connect has not run. readResponse turns the
 * status code into a ResultCode, and only a 200 response writes the file.
 */
package com.norratro.sns;

import android.content.Context;

import com.norratro.api.ApiRequest;
import com.norratro.api.ResultCode;
import com.norratro.utils.android.Logger;
import com.norratro.utils.http.HttpRequest;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;

public final class CachedHttpRequest extends ApiRequest {
	private Context context3;
	private String url3;
	private String fileName;
	private HttpRequest connection;
	/**
	 * Holds -1 until readResponse stores the real status code.
	 */
	private int responseCode2 = -1;
	/**
	 * etag and expires stay empty unless a 200 response arrives; they then hold whatever getHeader
	 * returned.
	 */
	private String etag = "";
	private String expires = "";

	public CachedHttpRequest(final Context context, final String url, final String fileName) {
		// The base class gets an empty third argument; the context and URL are also kept here for
		// connect and readResponse.
		super(context, url, "");
		context3 = context;
		this.url3 = url;
		this.fileName = fileName;
	}
	
	public String getETag() {
		return etag;
	}
	
	@Override
	public boolean addIntParam(final String key, final int value) {
		// The key and the value are set as a pair. If there is no connection yet, or either setter
		// returns non-zero, the result is false.
		boolean success = true;
		if(connection == null) {
			success = false;
		} else {
			int res = connection.setPostKey(key);
			if(res != 0) {
				success = false;
			} else {
				res = connection.setPostValue(Integer.toString(value));
				if(res != 0) {
					success = false;
				}
			}
		}
		return success;
	}
	
	public String getExpires() {
		return expires;
	}

	@Override
	public ResultCode connect() {
		ResultCode ret = ResultCode.RESULT_OK;
		// A null or empty URL returns PARAMETER_ERROR without creating a connection.
		if(url3 == null || url3.length() == 0) {
			ret = ResultCode.PARAMETER_ERROR;
		}
		else {
			connection = new HttpRequest(0);
			setClient(connection);
			connection.setContext(context3);
			connection.setRequestId(-1);
			connection.setContext(context3);
			connection.setTimeouts(5000, 10000);
	        final int res = connection.connect(url3, 2, 0);
	        // Any non-zero result from connect is also reported as PARAMETER_ERROR.
	        if(res !=0) {
	        	ret = ResultCode.PARAMETER_ERROR;
	        }
		}
		return ret;
	}

	@Override
	public ResultCode readResponse() {
		Logger.logDebug("runHttpRequest()");
		ResultCode ret = ResultCode.RESULT_OK;
		// runConnect performs the request, so the status code and headers can be read only after
		// it.
		connection.runConnect(); 
		responseCode2 = connection.getResponseCode();
		Logger.logDebug("mHttpResponseCode:" + responseCode2);

		// For example, 200 saves the file, 304 gives HTTP_304_NOT_MODIFIED, 404 gives
		// HTTP_CLIENT_ERROR, 503 gives HTTP_SERVER_ERROR and 302 gives HTTP_OTHER_RESPONSE_CODE.
		if (HttpURLConnection.HTTP_OK == responseCode2) {
			etag = connection.getHeader("ETag");
			expires = connection.getHeader("Expires");
			Logger.logDebug("ETag:" + etag + " Expires:" + expires);
			
			FileOutputStream fos = null;
			try {
				// MODE_PRIVATE creates the file, or replaces an existing one, in the app's private
				// storage.
				fos = context3.openFileOutput(fileName, Context.MODE_PRIVATE);
				// The body is copied chunk by chunk: each chunk is written, then getNextBody
				// advances, until getReadSize reports 0 or less.
				while(connection.getReadSize() > 0) {
					fos.write(connection.getBody());
					connection.getNextBody();
				}	
			}  catch (FileNotFoundException e) {
				ret = ResultCode.FILE_IO_ERROR;
				Logger.logDebug("FileNotFoundException");
			} catch (IOException e) {
				ret = ResultCode.FILE_IO_ERROR;
				Logger.logDebug("IOException");
			} finally {
		        // close runs in finally even after a write error, and a failure to close also
		        // yields FILE_IO_ERROR.
		        try {
					if(fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					Logger.logDebug("IOException");
					ret = ResultCode.FILE_IO_ERROR;
				}
			}
        } else if (HttpURLConnection.HTTP_NOT_MODIFIED == responseCode2) {
        	// 304 Not Modified
    		ret = ResultCode.HTTP_304_NOT_MODIFIED;
        } else if (400 <= responseCode2 && 499 >= responseCode2) {
        	// 400 番台
    		ret = ResultCode.HTTP_CLIENT_ERROR;
        } else if (500 <= responseCode2 && 599 >= responseCode2) {
        	// 500 番台
    		ret = ResultCode.HTTP_SERVER_ERROR;
        } else {
        	// 200、304、400、500番台以外
    		ret = ResultCode.HTTP_OTHER_RESPONSE_CODE;
        }
		return ret;
	}
}
