/*
 * Wraps an HttpURLConnection to send GET, HEAD or POST requests and returns the response body in
 * chunks of up to 4096 bytes. A caller first calls connect, which builds the URL and opens the
 * connection. It can then add headers and POST parameters before calling connectAsync, which runs
 * runConnect on a ConnectThread to send with retries, read the headers and read the first chunk.
 * In a non-zero mode each chunk, the end of the body and each error are reported through
 * ResponseListener.onResponse, and getBodyAsync copies the current chunk and starts another thread
 * for the next read. Cookies come from the WebView CookieManager, or from a stored preference when
 * isMainProcess says no.
 */
package com.norratro.utils.http;

import android.app.ActivityManager;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.norratro.config.RuntimePaths;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.PrefsStore;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public final class HttpRequest 
{
	/**
	 * Method codes passed to connect; any other value leaves the connection's default request
	 * method in place.
	 */
	static final int kGET = 0;
	static final int kHEAD = 1;
	static final int kPOST = 2;
	
	private HttpURLConnection mHttp;
	private InputStream mIs;
	private DataOutputStream mDos;
	private String mUrl;
	private Context mContext;
	private String mHeaderData;
	private String mPostData;
	private String mPostKey;
	/**
	 * Shared read buffer: getNextBody fills it, and getBody and getBodyAsync copy its first
	 * mReadSize bytes, so each read overwrites the previous chunk.
	 */
	private byte[] mBuffer;
	private int mResposeCode;
	private int mMethod;
	private int mReadSize;
	private boolean mDebug;
	private int mConnectTimeout;
	private int mReadTimeout;
	/**
	 * True to use the WebView CookieManager; the first connect call sets it from isMainProcess.
	 */
	private boolean mUseCookie = true;
	private ResponseListener mListener;
	// kind of request
	// 0:sync mode, otherwise results are reported to the listener
	private int mMode;
	// request id (from caller)
	private int mRequestId;
	private int mUserTag;
	
	// status
	private boolean mConnecting;
	/**
	 * Set by runConnect whatever connectWithRttp returned; getHeader, getResponseCode,
	 * getHeaderDataLength and getReadState all check it.
	 */
	private boolean mConnected;

	/**
	 * Mode 0 means the caller reads synchronously; any other value sends results to the listener.
	 * The context stays null until setContext is called.
	 */
	public HttpRequest(int mode)
	{
		reset();
		mMode = mode;
	}
	
	/**
	 * Keeps mode 0 but sets request id -1, so connectWithRttp still retries in sync mode, because
	 * it only stops early when mode and id are both 0.
	 */
	public HttpRequest(Context context)
	{
		reset();
		mRequestId = -1;
		mContext = context;
	}
	
	/**
	 * Defaults are a 10 s connect timeout, a 35 s read timeout and empty header and POST data.
	 */
	private void reset()
	{
		mDebug = false;
		mMode = 0;
		mRequestId = 0;
		mConnecting = false;
		mConnected = false;
		mHttp = null;
		mDos = null;
		mHeaderData = "";
		mPostData = "";
		mBuffer = new byte[4096];
		mContext = null;
		mConnectTimeout = 10 * 1000;
		mReadTimeout = 35 * 1000;
		mUseCookie = true;
		mListener = null;
	}
	

	//Disconnection of HTTP connections
	public final int disconnect()
	{
		boolean isSsl = false;
		try {
			// instanceof is false for a null mHttp, so a request that was never opened skips the
			// System.gc call after closing.
			isSsl = mHttp instanceof HttpsURLConnection;
		} catch (Exception e) {
		}
		int ret = closeConnection();
		if (isSsl) System.gc();
		return ret;
	}

	//	Transmitted by specifying the ID of the request
	public final int setRequestId(int id)
	{
		int ret = 0;
		mRequestId = id;
		return ret;
	}
   
	// add http header data
	public final int addHeader(String aHeader)
	{
		int ret = 0;
		try{
			if (mDebug) Logger.logVerbose("addHeader header:" + aHeader);
			if (mHttp != null) {
				// Splits on every colon, so a value that has a colon in it, such as "Host:h:80"
				// (three parts), is rejected with -17, and spaces after the colon stay in the
				// value. mHttp must already exist, so call this after connect.
				String[] tmp = aHeader.split(":");
				if( tmp.length == 2 ) {
					mHttp.setRequestProperty(tmp[0], tmp[1]);
				} else {
					ret = -17;
				}
			} else {
				ret = -17;
			}
		}catch(Exception e) {
				Logger.logError("********** addHeader error[" + e.toString() + "]" );
				ret = -18;
		}
		return ret;
	}
	  
	// prepare the connection
	public final int connect(String url, int method, int tag)
	{
		int ret = 0;
		try{
			if (mDebug) Logger.logVerbose("ConnectUrl:" + url + " method:" + method);
			mUserTag = tag;
			// Any string starting with "http" is accepted; anything else returns -17.
			if (url.startsWith("http")) {
				mMethod = method;
				// The URL is only built on the first call; retries from connectWithRttp pass the
				// finished mUrl back in, and this block skips it.
				if (mUrl == null) {
					mUseCookie = isMainProcess();
					String query = new String(url);
					if (query.lastIndexOf('?') == -1) {
						query += "?";
					}else{
						query += "&";
					}
					query += RequestQuery.getImei();
					query += "&";
					query += RequestQuery.getImsi();
					if (mDebug) Logger.logVerbose("Added URL Query:" + query);
					// Splits at the last '?' and rebuilds the query with each value URL-encoded.
					// The '?' stays attached to the first key, because the fragment starts with
					// it. Pairs whose split on '=' does not give exactly two parts are dropped.
					int fragmentIndex = query.lastIndexOf('?');
					if (fragmentIndex == -1) {
						mUrl = query;
					} else {
						mUrl = query.substring(0, fragmentIndex);
						String fragment = query.substring(fragmentIndex);
						String[] array = fragment.split("&");
						for (int i = 0; i < array.length; i++) {
							String[] keyValue = array[i].split("=");
							if (keyValue.length == 2) {
								mUrl = mUrl + keyValue[0];
								mUrl = mUrl + "=";
								mUrl = mUrl + URLEncoder.encode(keyValue[1],
										"UTF-8");
								if (i != array.length - 1) {
									mUrl = mUrl + "&";
								}
							}
						}
					}
					// For POST the common query goes into the body; for other methods it is
					// appended to the URL.
					if(method == kPOST) {
						mPostData += RequestQuery.getQuery();
					} else {
						mUrl += "&";
						mUrl += RequestQuery.getQuery();
					}
				}

				if (mDebug) Logger.logVerbose("mUrl:" + mUrl);
				URL mHttpURL;
				mHttpURL = new URL(mUrl);
				if ((mHttp = (HttpURLConnection)mHttpURL.openConnection()) == null) {
					ret = -25;
				} else {
					switch (method) {
					case kGET:
						mHttp.setRequestMethod("GET");
						break;
					case kHEAD:
						mHttp.setRequestMethod("HEAD");
						break;
					case kPOST:
						mHttp.setRequestMethod("POST");
						mHttp.setDoOutput(true);
						break;
					default:
					}
					mHttp.setUseCaches(false);
					// The user agent template's %HASH_IMEI% and %HASH_IMSI% markers are replaced
					// by the full he= and hs= pairs.
					String userAgent = RuntimePaths.userAgent.replaceAll("%HASH_IMEI%", RequestQuery.getImei()).replaceAll("%HASH_IMSI%", RequestQuery.getImsi());
					mHttp.setRequestProperty("USER-AGENT", userAgent);
					mHttp.setConnectTimeout(mConnectTimeout);
					mHttp.setReadTimeout(mReadTimeout);
					// the other Cookie is operated with Http
					if (! mUseCookie) {
						// Only HTTPS connections get the cookie read from the encrypted
						// preference; plain HTTP requests send no cookie in this branch.
						if (mHttp instanceof HttpsURLConnection) {
							String cks = PrefsStore.getDecrypted(mContext, "local_lsik", "nvme0oda4tyu3gjs");
							if (cks.length() > 0) {
								mHttp.setRequestProperty("Cookie", cks);
							}
						}
					} else {
						// cookie operation with sharedkey of WebView
						CookieManager sCM = CookieManager.getInstance();
						// setAcceptCookie is only switched on when a cookie already exists for
						// mUrl.
						if (sCM.getCookie(mUrl) != null) {
							sCM.setAcceptCookie(true);
							mHttp.setRequestProperty("Cookie", sCM.getCookie(mUrl));
						}
					}
				} 
			} else {
				ret = -17;
			}
		}catch(IOException io) {
			Logger.logError("********** init error[" + io.toString() + "]" );
			if (mHttp != null)
				Logger.logError("********** mHttp:" + mHttp.toString());
			if (mUrl != null) 
				Logger.logError("********** mUrl:" + mUrl.toString());			
			ret = -18;
		}catch(Exception e) {
			Logger.logError("********** init error[" + e.toString() + "]" );
			if (mHttp != null) 
				Logger.logError("********** mHttp:" + mHttp.toString());
			if (mUrl != null) 
				Logger.logError("********** mUrl:" + mUrl.toString());
			ret = -18;
		}
		return ret;
	}
	  
	// set timeout value
	public final void setTimeouts(int timeout1, int timeout2)
	{
		// Zero keeps the current value, so 0 cannot be used here to turn a timeout off.
		if (timeout1 != 0)
			mConnectTimeout = timeout1;
		if (timeout2 != 0)
			mReadTimeout = timeout2;
	}
    // set android context
	public final void setContext(Context context) {
		mContext = context;
	}
	// set response listener
	public final void setListener(ResponseListener Listener) {
		mListener = Listener;
	}
	// set debug flag
	public final void setDebug(boolean debug) {
		mDebug = debug;
	}
	
	// get header data
	public final String getHeader(String aHeader)
	{
		String ret = "";
		if(!mConnected)  {
			// Before runConnect has marked the request connected, the caller gets this literal
			// text instead of a header value.
			ret = "KD_ENOTCONN";
		}else{
			if(!aHeader.equals("")) {
				String key,val;
				// Walks the header fields by index until both key and value are null, and skips
				// fields with a null key. Matching ignores case, and repeated headers are joined
				// with no separator. An empty name returns the whole text built by readHeaders.
				for (int i = 0 ;;i++) {
				  key = mHttp.getHeaderFieldKey(i);
				  val = mHttp.getHeaderField(i);
				  if (key == null && val == null)
					  {
						  break;
					  }
				  if (key == null) continue;
				  if ( key.equalsIgnoreCase(aHeader)){
					  ret += val;
				  }
			   }
			}else{
				ret = mHeaderData;
			}
		}
		return ret;
	}

	// connect with retry
	private boolean connectWithRttp(int nRetry) {
		// Each attempt either writes mPostData or calls connect, then stops once a response code
		// exists. On failure it stops at once when mode and request id are both 0. Otherwise it
		// disconnects, waits 300 ms, rebuilds the connection and tries again, up to nRetry times.
		// Afterwards it records the response code and opens the body stream, and returns false if
		// that throws.
		boolean opened = false;
		try{
			if (mDebug) Logger.logVerbose("HTTP Request");
			while(nRetry > 0)
			{
				try{
					// for POST
					if(mPostData.length() != 0)
					{
						if (mDebug) Logger.logVerbose("POST mPostRequest:" + mPostData);
						// Getting the output stream starts the connection, so a request with a
						// body needs no separate connect().
						mDos = new DataOutputStream(mHttp 
								 .getOutputStream());
						// write the request
						mDos.writeBytes(mPostData);
						mDos.flush();
						mDos.close();
					} else {
						if (mDebug) Logger.logDebug("GET" );
						mHttp.connect();
					}
					if(mHttp.getResponseCode() != -1) {
						String result = "url:" + mUrl + " query:" + mPostData + " response:" + mHttp.getResponseCode();
						break;
					} 					
				}catch(Exception e) {
						Logger.logDebug("***************** Connect exception**************** e:" + e );
				}	
				if (mMode == 0 && mRequestId == 0) {
					break;
				}
				if (mDebug) Logger.logVerbose("***************** Connect error**************** cntRetry:" + nRetry);
				// Drops the current connection before connect builds a new one from the stored
				// mUrl.
				mHttp.disconnect();
				mHttp = null;
				Thread.sleep(300);
				connect(mUrl, mMethod, mUserTag);
				nRetry --;
			}
			// response code
			mResposeCode = mHttp.getResponseCode();
			// inputstream for response body
			mIs = mHttp.getInputStream();
			if (mDebug) Logger.logVerbose("connect end");
			return true;
		} catch(IOException io) {
			Logger.logError("********** connect IOException error[" + io.toString() + "]" );
		} catch(Exception e) {
			Logger.logError("********** connect Exception error[" + e.toString() + "]" );
		}
		return opened;
	}
	
	// make header data
	private int readHeaders() {
		// Builds mHeaderData once, as "Key: value\r\n" lines; if it is already non-empty it is
		// left unchanged. In cookie mode each Set-Cookie value is stored in the CookieManager for
		// mUrl and passed to SessionCookie, and the cookie store is synced after every header
		// field.
		int ret = -1;
		try{
			  if (mDebug) Logger.logVerbose("makeHeader start");
		      if (mHttp == null) 
		      {
		    	  Logger.logVerbose("********** makeHeader error mHttp = null");
		    	  return ret;
		      }
		      if (!mHeaderData.equals("")) {
		    	  Logger.logVerbose("********** makeHeader not equals");
		    	  return 0;
		      }
		      String val,key;
		      for (int i = 0 ;; i++) {
				  key = mHttp.getHeaderFieldKey(i);
				  val = mHttp.getHeaderField(i);
				  if (key == null && val == null)
					  {
						  break;
					  }
				  if (key == null) continue;
				  mHeaderData += key;
				  mHeaderData += ": ";
				  mHeaderData += val;
				  mHeaderData += "\r\n";
				  if (mDebug) Logger.logVerbose("hdrKey:" + key + " hdrVal:" + val);
					// cookie subject
					if (mUseCookie) {
						if (key.equalsIgnoreCase("set-cookie")) {
							CookieManager sCM = CookieManager.getInstance();
							sCM.setCookie(mUrl, val);
							SessionCookie.setSharedKey(mContext, val);
						}
						CookieSyncManager.getInstance().sync();
					}
		      }
		}catch(Exception e) {
			Logger.logError("********** makeHeader IOException error[" + e.toString() + "]" );
			return ret;
		}
		if (mDebug) Logger.logVerbose("mHeaderData:" + mHeaderData);
		return 0;
	}
	
	// close  connection
	private int closeConnection() {
		// Closes the body stream before disconnecting. On an IOException it returns -18 and skips
		// the resets below. It also resets the mode and request id to 0.
		int ret = 0;
		try {
			if (mIs != null) {
				mIs.close();
				mIs = null;
			}
			if (mHttp != null) {
				mHttp.disconnect();
				mHttp = null;
			}
			
		}catch(IOException io) {
			Logger.logError("********** end error[" + io.toString() + "]" );
			return -18;
		}
		mIs = null;
		mHeaderData = null;
		mDos = null;
	    mMode = 0;
	    mRequestId = 0;
	    return ret;
	}
	
	// whether this runs in the main process (process name without ':')
	private boolean isMainProcess() {
		// Any non-zero mode counts as the main process without a check. For mode 0 it finds this
		// pid among the running app processes, and a process name that contains ':' is not main.
		// If the pid is not found, or anything throws (for example a null context), the result is
		// false.
		boolean isMain;
		try {
			isMain = true;
			Context context = mContext;
			if (mMode != 0) {
				return isMain;
			}
			int myPid = android.os.Process.myPid();
			List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses();
			isMain = false;
			for (int i = 0; i < processes.size(); i++) {
				if (processes.get(i).pid == myPid) {
					isMain = processes.get(i).processName.indexOf(':') == -1;
					break;
				}
			}
		} catch (Exception e) {
			Logger.logError("checkMainProcess error:" + e.toString());
			isMain = false;
		}
		Logger.logDebug("checkMainProcess ret:" + isMain);
		return isMain;
	}
	
	// connect (runs on the connect thread)
	public final void runConnect() {
		// Runs the whole request: it sends with up to 5 attempts, marks the request connected,
		// collects headers and the response code, then reads the first chunk, which goes to the
		// listener in a non-zero mode. If no stream was opened, getNextBody hits a
		// NullPointerException, returns -1, and the listener gets -18.
		try{
			mResposeCode = 0;
			connectWithRttp(5);
			mConnected = true;
			readHeaders();
			mResposeCode = 0;
			mResposeCode = getResponseCode();
			int readSize = getNextBody();
			// error return (connect error)
			if (readSize == -1 
				&& mMode != 0) {
				if (mListener != null) 
					mListener.onResponse(-18, 0, mRequestId, mUserTag, mMode);
			}
		} catch(Exception e) {
			// NullPointerExceptions go to the listener without being logged.
			if (!(e instanceof NullPointerException)){ 			    	
				Logger.logError("********** connect Exception error[" + e.toString() + "]" );
			}
			if (mListener != null) 
				mListener.onResponse(mResposeCode > 0 ? mResposeCode : -18, 0, mRequestId, mUserTag, mMode);
		}
	}
	// get next data
	public final int getNextBody() {
		// Reads up to 4096 bytes into the shared buffer. In mode 0 it only updates mReadSize,
		// which the caller reads through getReadSize and getBody. Otherwise the listener gets the
		// chunk size, or 0 when the stream ends. It returns -1 only when the read throws, and then
		// leaves mReadSize at 0.
		int ret = 0;
		try{
			mReadSize = mIs.read(mBuffer);
			if (mMode != 0) {
				// callback
				if (mReadSize <= 0) {
					// read end
					mReadSize = 0;
					if (mDebug)
						Logger.logVerbose("getNextBody read size:" + mReadSize + " read end");
					if (mListener != null) mListener.onResponse(mResposeCode, 0, mRequestId, mUserTag, mMode);
				} else {
					// read data 
					if (mListener != null) mListener.onResponse(mResposeCode, mReadSize, mRequestId, mUserTag, mMode);
				}
			}
		} catch(Exception e) {
			if (!(e instanceof NullPointerException)){ 			    	
				Logger.logError("********** getNextBody Exception error[" + e.toString() + "]" );
			}
			mReadSize = 0;
			ret = -1;
		}
		return ret;
		
	}
	// add post key
	public final int setPostKey(String aKey)
	{
		if (mDebug) Logger.logVerbose("SetPostKey data:" + aKey);
		int ret = 0;
		// Only valid after connect was called with kPOST; otherwise it returns -17.
		if (mMethod != kPOST) {
			ret = -17;
		} else {
			// The key waits here until setPostValue pairs it with a value; a second key set before
			// a value replaces it.
			mPostKey = aKey;
		}
		return ret;
	}
	
	// add post value
	public final int setPostValue(String aData)
	{
		if (mDebug) Logger.logVerbose("SetPostValue data:" + aData);
		int ret = 0;
		if (mMethod != kPOST) {
			ret = -17;
		} else {
			// An empty value is skipped without an error, so its key is not sent either.
			if (aData.length() == 0) {
				Logger.logVerbose("********** SetPostValue data 0 return");
			} else {
				addPostParam(mPostKey, aData);
			}
		}
		return ret;
	}
  
    //  set post data
	private int addPostParam(String name, String value)
	{
		// Appends "name=encodedValue" and puts '&' in front when data already exists; the name
		// itself is not encoded. Example: with mPostData "a=1", adding ("b", "x y") gives
		// "a=1&b=x+y". If encoding fails, "name=" has already been appended and -18 is returned.
		int ret = 0;
		if (mDebug) Logger.logVerbose("SetPostData");
		String postValue = "";
		// if not first
		if (mPostData.length() != 0) {
			postValue += "&";
		}
		postValue += name;
		postValue += "=";
		mPostData += postValue;
		// encode value
		try {
			postValue = URLEncoder.encode(value, "UTF-8");
			mPostData += postValue;
		} catch(Exception e) {
			Logger.logError("********** SetPostData[" + e.toString() + "]" );
			ret = -18;
		}
		return ret;
	}
	
	// get header length
	public final int getHeaderDataLength()
	{
		// Returns -1 before the request is connected, otherwise the length of the text built by
		// readHeaders.
		if (!mConnected)
			return -1;
		return mHeaderData.length();
		
	}
    
    // get response code
	public final int getResponseCode() {
		// Returns -1 when not connected, when mHttp is null, or on any exception.
		int code = -1;
		if (mDebug) Logger.logVerbose("getResponseCode start");
		if(mConnected)
		{
			try {
				if (mHttp != null) {
					if (mDebug) Logger.logDebug("mHttp.getResponseCode:" + mHttp.getResponseCode());
					code = mHttp.getResponseCode();
				}
			}catch(Exception e) {
				Logger.logError("********** getResponseCode Exception error[" + e.toString() + "]" );
			}
		}
		return code;
	}
	
	// get body
	public final byte[] getBody() {
		// Copies the current chunk; the next read overwrites the buffer, so copy it before calling
		// getNextBody again.
		byte[] body = new byte[mReadSize];
		for (int i = 0; i < mReadSize; i++) {
			body[i] = mBuffer[i];
		}
		return body;
	}
	
	// get readsize
	public final int getReadSize() {
		return mReadSize;
	}
	
	// connect thread start. (async:use response listener)
	public final int connectAsync() {
		int ret = 0;
		// Returns -28 once a request has already been started on this object, and -1 when connect
		// has not created a connection.
		if (mConnecting) {
			// already connecting
			ret = -28;
		} else if (mHttp == null) {
			// Not connected.
			ret = -1;			
		} else {
			try {
				mConnecting = true;
				if (mDebug) Logger.logVerbose("connect thread create");
				ConnectThread Thred = new ConnectThread(this, 0);
				if (mDebug) Logger.logVerbose("create ok" + Thred.toString());
				Thred.start();
			}catch(Exception e) {
				Logger.logError("********** connect Exception error[" + e.toString() + "]" + "url:" + mUrl);
				ret = -8;
			}
		}
		return ret;
	}

	// get status ( async )
	public final int getReadState() {
		// Returns -28 before the request is connected, -29 when the last read gave no data (end of
		// body or an error), and 0 when a chunk is ready.
		if (!mConnected)
			return -28;
		if (mReadSize == 0)
			return -29;
		return 0;
	}
		
	// get body and read on ( async )
	public final byte[] getBodyAsync() {
		// The chunk is copied before the next read thread starts, because that thread overwrites
		// mBuffer and mReadSize; the next chunk arrives through the listener.
		byte[] body = new byte[mReadSize];
		for (int i = 0; i < mReadSize; i++) {
			body[i] = mBuffer[i];
		}
		// continuation read.
		ConnectThread Thred = new ConnectThread(this, 1);
		Thred.start();
		return body;
	}
}
