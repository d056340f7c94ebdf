/*
 * Fetches a rights-object XML by form POST, then downloads the body file it names into
 * RuntimePaths.basePath on a worker thread, resuming by byte range. start2 sets status 0 and
 * starts run on a new thread. On a first run, run calls requestRo, which retries sendPost and
 * hands the reply to parseRoXml; that method fills bodyUrl, fileName, size and body. The status
 * field is shared between the worker and the callers of pause, resume and stop, and the copy loop
 * runs only while status is 0. Failures end either in status 4 with a numeric errorCode, or in
 * status 1 with no code.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.xmlpull.v1.XmlPullParser;

import com.norratro.config.RuntimePaths;
import com.norratro.utils.Base64Decoder;
import com.norratro.utils.ByteEncoder;
import com.norratro.utils.android.PrefsStore;
import com.norratro.utils.http.DeviceIdUtil;
import com.norratro.utils.http.RequestQuery;

/**
 * ライセンスファイルダウンローダー管理クラス
 */
public class RoDownloader extends ValueHolder implements Runnable {

	private Context context;

	private URL roUrl;
	private String appId;
	private String clientVersion;
	private String appName;
	private String buildNum;
	private String type;
	/**
	 * Expected body length in bytes, taken from bodySize; it stays -1 until the XML is parsed, and
	 * the copy loop and the final length check compare downloaded against it.
	 */
	private int size;
	private String  fileName;
	private String body;
	/**
	 * Bytes written so far; it is also the file offset to seek to and the Range start when run is
	 * repeated.
	 */
	private int downloaded;
	/**
	 * Life-cycle code shared with the worker thread: run copies only while it is 0, and 4 marks an
	 * error set by setError.
	 */
	private int status;
	private int errorCode;

	/**
	 * Sent in the XML request after encoding and URL escaping; the text "signature error" makes
	 * run fail at once.
	 */
	private String encryptKey;
	private URL bodyUrl;

	/**
	 * Stays 0 until the XML has been fetched; run then sets it to 1, so a repeated run skips the
	 * XML request and resumes the body.
	 */
	private int started;

	/**
	 * Budget of 10 shared by failed XML requests and by resumes the server refuses; each use
	 * decrements it.
	 */
	private int retryCount;
	private boolean trial;


	/**
	 * Constructor 
	 * @param context
	 * @param url
	 * @param appId
	 * @param buildnum
	 * @param clientVersion
	 * @param appName
	 * @param encryptKey
	 * @param type
	 */
	public RoDownloader(Context context, URL url, String appId ,String buildnum,String clientVersion,String appName,String encryptKey, final String type) {
		setValue(2);

		roUrl = url;
		this.appId = appId;
		this.clientVersion = clientVersion;
		this.appName = appName;
		this.type = type;
		this.buildNum = buildnum;
		this.encryptKey = encryptKey;

		size = -1;
		fileName = "";
		body = "";
		downloaded = 0;
		status = 10;
		this.context = context;

		started = 0;
		this.retryCount = 10;
		trial = false;
		// A "trial" type is sent as an install request with trial=1 added to the query, so getType
		// never returns "trial".
		if(this.type.equals("trial")){
			trial = true;
			this.type = "install";
		}
	}

	/**
	 * プラットフォーム標準の証明書とホスト名の検証によるSSL/TLSの設定
	 * @param c
	 */
	private void configureSsl(HttpURLConnection c) {  
		// Plain HTTP connections are left unchanged.
		if (c instanceof HttpsURLConnection) {  
			HttpsURLConnection cs = (HttpsURLConnection)c;

			SSLContext sc;
			try {
				// SSL/TLSは、標準の証明書検証を使用する
				sc = javax.net.ssl.SSLContext.getInstance("TLS");
				// Null key managers, trust managers and random source make the context use the
				// platform defaults; if any step throws, the connection keeps whatever it already
				// had.
				sc.init(null, null, null);
				cs.setSSLSocketFactory(sc.getSocketFactory());

				// Verify Hostname
				cs.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
			} catch (Exception e) {
			}
		}
	}  

	/**
	 * POST データを送信開始します
	 * @param iurl
	 * @return
	 */
	private HttpURLConnection sendPost(String iurl) {
		HttpURLConnection con=null;
		try {
			// The request always goes to roUrl; the argument is only the form body.
			con =(HttpURLConnection)roUrl.openConnection();
			// TLS setup is applied only when RequestQuery.checkKeyMatch returns false.
			if(!RequestQuery.checkKeyMatch()){
				configureSsl(con);
			}
			con.setRequestMethod("POST");
			con.setReadTimeout(30*1000);
			con.setDoOutput(true);
			con.setInstanceFollowRedirects(true);
			if(con instanceof HttpsURLConnection){
				// The stored cookie is sent only over HTTPS.
				con.setRequestProperty("Cookie",PrefsStore.getDecrypted(context,"local_lsik","nvme0oda4tyu3gjs"));
			}
			con.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
			DataOutputStream wr = new DataOutputStream(con.getOutputStream());
			wr.writeBytes(iurl);
			wr.flush();
			wr.close();
		} catch (Exception e) {
			String strErr = "getDownloadRoConnection error:" + e.toString();
			// Any failure, including one while writing the body, yields null, which the caller has
			// to handle.
			con = null;
		}
		return con;
	}

	/**
	 * エラーをセットします
	 * @param error
	 */
	private void setError(int error){
		// Status 4 also ends the copy loop in run, since that loop continues only while status is
		// 0.
		status = 4;
		errorCode = error;
	}

	/**
	 * XMLを解析します
	 * @param roXml
	 * @return
	 */
	private int parseRoXml(String roXml) {
		int iRet = 0;
		String code = null;
		XmlPullParser parser = Xml.newPullParser();

		try {
			parser.setInput(new StringReader(roXml));
			int eventType = XmlPullParser.START_DOCUMENT;

			boolean DrmFlag = false;

			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();

					if (tag.equals("acDrm")) {
						// A count other than 1 returns 1310720 straight away, skipping the
						// header-code handling below; a missing or non-numeric count throws and
						// goes to the catch instead.
						int count = Integer.parseInt(parser.getAttributeValue(null, "count"));
						if (count != 1) {
							// If count != 1: It supposes it is an illegal response when doing broken response.
							return 1310720;
						}
					} else if (tag.equals("acDrmContents")) {
						DrmFlag = true;
						int n = parser.getAttributeCount();
						for (int i = 0; i < n;i++){
							String key = parser.getAttributeName(i);
							String value = parser.getAttributeValue(i);
							if (key.equals("bodyUrl")) {
								bodyUrl = new URL(value);
							} else if (key.equals("bodyName")) {
								// For example, bodyName "lic" with appId "A1" gives "licA1.rpk".
								fileName = value + appId + ".rpk";
							} else if (key.equals("bodySize")) {
								size = Integer.parseInt(value);	
							}
						}
					} else if (tag.equals("header")) {
						code = parser.getAttributeValue(null, "code");
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					String tag = parser.getName();
					if (tag.equals("acDrmContents")) {
						DrmFlag = false;
					}
				} else if (eventType == XmlPullParser.TEXT) {
					// Text inside acDrmContents is Base64-decoded and read as UTF-8 into body; if
					// there are several text events, the last one wins.
					if (DrmFlag == true) {
						byte[] result = new Base64Decoder().decode(parser.getText());
						body = new String(result, "UTF-8");                            
					} 
				}
			}
			// Parsing can succeed and still carry no body URL; throwing here sends that case
			// through the same error-code logic.
			if (bodyUrl == null) { // a reply without rights object is an error
				throw new Exception("no acDrmContents");
			}
		} catch (Exception e) {
			if (code != null) { // Getting the error code in XML
				try {
					byte[] b = code.getBytes("UTF-8");
					// A two- or three-byte code such as "E12" gives (69 << 8) + 12 = 17676, so the
					// result is 1376256 + 17676 = 1393932; any other length or a non-numeric tail
					// leaves the result at 1376256.
					if(b.length >= 2 && b.length <= 3) {
						iRet = (b[0] << 8) + (int)Integer.parseInt(code.substring(1));
					}
				} catch (Exception ee) {
					String strErr = "parseROXm code error:" + ee.getMessage();
				}
				String strErr = "parseROXml code ecode:" + e.getMessage();
				iRet = 1376256 + iRet;
			} else { // There is no error code in XML.
				String strErr = "parseROXml ecode:" + e.getMessage();
				// Every failure that happens before a header code is seen maps to 1441792.
				iRet = 1441792;
			}
		}
		return iRet;
	}

	/**
	 * ROXMLを取得します
	 * @return
	 */
	private int requestRo(){
		int iRet;
		try {
			HttpURLConnection con = null;
			// get ro xml
			String deviceId = DeviceIdUtil.getDeviceId(context);
			// The key's bytes, in the platform default charset, are encoded by ByteEncoder and
			// then URL-escaped.
			String encryptKeyenc = URLEncoder.encode(new ByteEncoder().encode(encryptKey.getBytes()),"UTF-8");
			String strQuery = RequestQuery.getQuery()
					+ "&serviceid=gamecenter"
					+"&imei=" + deviceId
					+ "&appid=" + appId
					+ "&buildnum=" + buildNum
					+ "&encryptkey=" + encryptKeyenc;

			if(trial){
				strQuery += "&trial=1";
			}

			// Makes up to five POSTs, 300 ms apart, and stops once a response code other than -1
			// comes back. If every attempt yields null, con stays null and the check below throws
			// into the outer catch, which gives 1245184.
			for(int i=5; i>0; i--){
				try{
					con = sendPost(strQuery);
					if(con.getResponseCode() != -1){
						break;
					}
				}
				catch(Exception e){
					String strErr = "***************** Connect exception**************** e:" + e;
				}
				String strErr = "***************** Connect error**************** RetryCnt:" + i;
				Thread.sleep(300);
				continue;
			}
			// A non-2xx reply gives 1114112 plus the HTTP code; for example, 404 gives 1114516.
			if (con.getResponseCode()/100 != 2) {
				String strErr = "getResponseCode error:" + con.getResponseCode();
				iRet = 1114112 + con.getResponseCode();
			} else if (!con.getContentType().startsWith("text/xml")) { // not xml
				String strErr = "getContentType error:" + con.getContentType();
				iRet = 1179648;
			} else {
				// get xml
				byte b[] = new byte[1024];
				ByteArrayOutputStream os = new ByteArrayOutputStream();

				InputStream is = con.getInputStream();
				int len;

				while ((len = is.read(b)) > 0) {
					os.write(b, 0, len);
				}
				// The bytes are turned into text with the platform default charset.
				String roXml  = os.toString();
				is.close();
				os.close();
				// Zero here means bodyUrl, fileName, size and body have now been set.
				iRet = parseRoXml(roXml);

				if (iRet != 0) {
					String strErr = "parseROXml error:" + roXml;
				}
			}
		} catch (Exception e) {
			String strErr = "ro error:" + e.toString();
			iRet = 1245184;
		}
		return iRet;
	}

	// User interface merthod

	/**
	 * ファイルサイズを取得します
	 * @return
	 */
	public final int getSize() {
		return size;
	}

	/**
	 * 暗号化されたキーをセットします
	 * @param key
	 */
	public final void setEncryptKey(String key) {
		this.encryptKey = key;
	}

	/**
	 * プログレスを取得します
	 * @return
	 */
	public final float getProgress() {
		// Percent of size written; for example, 250 of 1000 bytes gives 25.0. Before the size is
		// known it reports 0.
		if (size <= 0) return 0;
		return (float)downloaded / (float)size * 100;
	}
	public final int getDownloaded(){
		return downloaded;
	}
	/**
	 * ステータスを取得します
	 * @return
	 */
	public final int getStatus() {
		return status;
	}

	/**
	 * エラーコードを取得します
	 * @return
	 */
	public final int getError() {
		return errorCode;
	}

	/**
	 * ファイル名を取得します
	 * @return
	 */
	public final String getFileName() {
		return fileName;
	}

	/**
	 * カタログIDを取得します
	 * @return
	 */
	public final String getAppId() {
		return appId;
	}

	/**
	 * クライアントバージョンを取得します
	 * @return
	 */
	public final String getClientVersion() {
		return clientVersion;
	}

	/**
	 * アプリケーション名を取得します
	 * @return
	 */
	public final String getAppName() {
		return appName;
	}

	/**
	 * ビルドバージョンを取得します
	 * @return
	 */
	public final String getBuildNum() {
		return buildNum;
	}

	/**
	 * タイプを取得します
	 * @return
	 */
	public final String getType() {
		return type;
	}

	/**
	 * ベースURLを取得します
	 * @return
	 */
	public final String getBaseUrl() {
		// Keeps everything up to and including the last slash; for example, a/b/ro.xml gives a/b/.
		return roUrl.toString().substring(0, roUrl.toString().lastIndexOf('/') + 1);
	}

	/**
	 * Bodyを取得します
	 * @return
	 */
	public final String getBody() {
		return body;
	}

	/**
	 * 開始します
	 */
	public final void start2() {
		// Status is set before the thread starts, so the worker's checks already see 0.
		status = 0;
		(new Thread(this)).start();
	}

	/**
	 * 停止します
	 */
	public final void pause(){
		// Any status other than 0 makes the copy loop exit after the current chunk, and a run that
		// sees 5 before connecting returns at once.
		status = 5;
	}
	/**
	 * 再開します
	 */
	public final void resume(){
		// Setting 12 while the worker is copying also ends its copy loop, and run then turns 12
		// into 3; from any other status it becomes 3 directly.
		if( status == 0 ){
			status = 12;
		}
		else{
			status = 3;
		}
	}
	/**
	 * 完全停止します
	 */
	public final void stop(){
		// Status 11 ends the copy loop and, being 4 or more, makes a later run return before
		// connecting to the body URL.
		status = 11;
	}
	
	/**
	 * 完全停止から復帰します
	 */
	public final void clearStop(){
		// -1 is below 4, so a later run gets past the early return, but its copy loop still needs
		// the status 0 that start2 sets.
		if( status == 11){
			status = -1;
		}
	}

	/**
	 * スレッド実行初期化
	 */
	public void run() {
		// The key text "signature error" fails the download with 1966080 before any network use.
		if(encryptKey.equals("signature error")){
			setError(1966080);
			return;
		}

		HttpURLConnection con                   = null;
		InputStream       instream              = null;
		RandomAccessFile  file                  = null;
		int               contentLength;
		int               iRet;

		// The XML is fetched only on the first run, or after a refused resume has reset started.
		if(started == 0){
			iRet = requestRo();
			if(iRet != 0){
				// Each failed XML request uses one of the 10 retries. Until they run out, the run
				// ends with status 1 and no error code; after that, the last code from requestRo
				// is set.
				retryCount--;
				String strErr = "downloadRo error mRoRetryCnt:" + retryCount;
				// Retry while retries remain.
				if(retryCount > 0){
					status = 1;
					return;
				}
				setError(iRet);
				return;
			}

			// "roupdate"の場合は、mBodyUrl等の取得のみ。
			if (type.equals("roupdate")) {
				// Status 13 marks that only the XML fields were refreshed; started stays 0, so a
				// later run fetches the XML again.
				status = 13;
				return;
			}
		}

		started = 1;

		{
			String strErr = "mUrl:" + roUrl.toString();
		}
		{
			String strErr = "mUrlBody:" + bodyUrl.toString();
		}
		{
			String strErr = "mSize:" + size;
		}
		{
			String strErr = "mFileName:" + fileName;
		}
		{
			String strErr = "getUrlPath:" + getBaseUrl();
		}
		{
			String strErr = "mDownloaded:" + downloaded;
		}

		try {
			// http connect 
			con = (HttpURLConnection)bodyUrl.openConnection();
			con.setInstanceFollowRedirects(true);
			con.setReadTimeout( 30*1000 );
			
			// Any status of 4 or more ends the run before connecting, including pause (5), stop
			// (11), an error (4), status 12 and the constructor's 10.
			if ( status >= 4 ) {
				return;
			}
			
			if (downloaded != 0) {
				// resume from the already downloaded offset
				con.setRequestProperty("Range","bytes=" + downloaded + "-");
				{
					String strErr = "connection:"+con.getRequestProperties();
				}

			}

			if(!RequestQuery.checkKeyMatch()){
				configureSsl(con);
			}
			try{
				con.connect();

				// A 416 reply is not recorded as an error here, so the resume branch below can
				// restart from the XML.
				if (con.getResponseCode()/100 != 2) { // ダウンロード取得結果チェック
					String strErr = "getResponseCode error:" + con.getResponseCode();
					if(con.getResponseCode() != 416){
						setError( 1507328 + con.getResponseCode() );
					}
				}

				// When resuming, a 200, 416 or 400 reply restarts from the XML. retryCount drops,
				// started and status are reset to 0 (which clears the error just set for 400), and
				// run is called again on the same thread.
				if (retryCount > 0 && downloaded != 0) {
					if (con.getResponseCode() == HttpURLConnection.HTTP_OK || 
							con.getResponseCode() == 416 ||
							con.getResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
						String strErr = "retry ro request mRoRetryCnt:" + retryCount;
						con.disconnect();
						retryCount--;
						started = 0;
						status = 0;
						run();
						return;
					}
				}

				// Once retries are used up, a 200 reply to a ranged request is an error instead of
				// a restart.
				if (downloaded != 0 && con.getResponseCode() == HttpURLConnection.HTTP_OK){
					setError(1572864);
				}

				// get file
				contentLength = con.getContentLength();

				{
					String strErr = "contentLength:" + contentLength;
				}
				// For example, size 1000 with 400 bytes already on disk needs a content length of
				// 600; a missing length (-1) skips the check.
				if ((status == 0) && (contentLength != -1)) {
					// a resumed request answers the rest of the body only
					if (this.size != downloaded + contentLength) {
						setError(2031616);
					}
				}

				// download
				try {
					{
						String strErr = "dl file:" + RuntimePaths.basePath + fileName;
					}

					{
						String strErr = "Responsecode:"+con.getResponseCode();
					}

					{
						String strErr = "header:"+con.getHeaderFields();
					}

					// The file is opened for update without truncation and positioned at
					// downloaded, so earlier bytes are kept; if opening fails, the error status
					// keeps the copy loop from running.
					file = new RandomAccessFile(RuntimePaths.basePath + fileName, "rw");
					file.seek(downloaded);
				}
				catch(Exception e) {
					{
						String strErr = "Download file access error:" + e.toString();
					}
					setError(1703936);
				}
				instream = con.getInputStream();
				byte buff[] =new byte[1024];
				int  len;
				// Copying stops when status leaves 0 (through pause, stop, resume or an error),
				// when size bytes are reached, or at the end of the stream.
				while((status == 0) && (this.size > downloaded) && (-1 != (len = instream.read(buff)))) {
					try{
						file.write(buff,0,len);
						downloaded = downloaded + len;
					}
					catch(Exception e){
						// A write failure sets status 4, which ends the loop at its next test.
						setError(1769472);
					}
				}
				{
					String strErr = "mSize:" + this.size + " mDownloaded:" + downloaded;
				}
				// Only an uninterrupted copy is checked for length; a paused or stopped one keeps
				// its partial count for resuming.
				if ((status == 0) && (this.size != downloaded)) {
					setError(1638400);
				}
				// A resume request made during the copy becomes 3 here, and a clean finish becomes
				// 2.
				if (status == 12) {
					status = 3;
				}
				if (status == 0) {
					status = 2;
				}
			}
			catch(SocketException e){
				{
					String strErr = "status:" + status + " mSize:" + this.size + " mDownloaded:" + downloaded;
				}

				{
					String strErr = "SocketException e:" + e.toString();
				}

				// A dropped socket during an active copy leaves status 1 with downloaded kept, so
				// a later start2 resumes from that offset without fetching the XML again.
				if( status == 0){
					status = 1;
				}
			}
			catch(Exception e){
				{
					String strErr = "status:" + status + " mSize:" + this.size + " mDownloaded:" + downloaded;
				}

				{
					String strErr = "Exception e:" + e.toString();
				}

				// Other exceptions during an active copy count as finished if every expected byte
				// is already written, and as status 1 otherwise.
				if( status == 0){
					if(this.size == downloaded){
						status = 2;
					}
					else{
						status  = 1;
					}
				}
			}
		} catch (Exception e) {
			// Failures outside the inner block, such as opening the body connection, give 1835008.
			setError(1835008);
		} finally {
			// The file and stream are closed on every exit, and failures to close are ignored.
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
				}
			}
			if (instream != null) {
				try {
					instream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * ネットワークの状態を判定します
	 * 
	 *
	 * @return ネットワーク接続の有無
	 */
	public final boolean isNetworkAvailable() {
		// Uses the system ConnectivityManager; the decision itself is made by
		// RequestQuery.isNetworkConnected.
		ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isConnected = RequestQuery.isNetworkConnected(conManager);
		return isConnected;
	}
}
