/*
 * Wraps a HttpRequest behind int-returning methods, each forwarding to httpClient, except the
 * multipart boundary methods, which always return -31, and setExpiredCookie, which does nothing.
 * commonGetUserNumber in MyGgee shows the order of use: construct, call setUserPtr and setContext,
 * call init with the URL, run connectRun, then read getResponseCode and getBody.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.content.Context;

import com.galsanix.vividruntime.launcher.Runtime;
import com.norratro.utils.http.HttpRequest;

public final class MyHttp extends AbstractMyExtension {

    HttpRequest httpClient = null;

    /**
     * コンストラクタ
     *
     * @param userParam : ユーザーポインタ（0以外の場合はコンテキストとリスナーを設定）
     */
    public MyHttp(int userParam) {
        // Built with no ExtensionManager, unlike MyGgee.
        super(null);

        this.httpClient = new HttpRequest(userParam);

        // A nonzero userParam attaches the Runtime context and an HttpResponseListener; with 0 the
        // caller must set a context itself.
        if (userParam != 0) {
            this.httpClient.setContext(Runtime.getContext());
            this.httpClient.setListener(new HttpResponseListener(this));
        }
    }

    /**
     * POSTパラメータのキー名を設定
     *
     * @param postKey : POSTパラメータのキー名
     */
    public final int SetPostKey(String postKey) {
        return this.httpClient.setPostKey(postKey);
    }

    /**
     * POSTパラメータの値を設定
     *
     * @param postVal : POSTパラメータの値
     */
    public final int SetPostValue(String postVal) {
        return this.httpClient.setPostValue(postVal);
    }

    /**
     * ヘッダーを追加
     *
     * @param headerName : ヘッダー名
     */
    public final int addHeader(String headerName) {
        return this.httpClient.addHeader(headerName);
    }

    /**
     * 受信状態を取得
     */
    public final int checkBody() {
        return this.httpClient.getReadState();
    }

    /**
     * HTTPリクエストを開始する
     */
    public final int connect() {
        return this.httpClient.connectAsync();
    }

    /**
     * HTTPリクエストを実行
     */
    public final void connectRun() {
        this.httpClient.runConnect();
    }

    /**
     * HTTPの接続を終了
     */
    public final int destroy() {
        return this.httpClient.disconnect();
    }

    /**
     * HTTPレスポンスのボディを取得する
     */
    public final byte[] getBody() {
        // getBody forwards to getBodyAsync, while getBodyLocal below forwards to the client's
        // getBody.
        return this.httpClient.getBodyAsync();
    }

    /**
     * HTTPレスポンスのボディのサイズを取得する
     *
     * @return サイズ(バイト数)
     */
    public final int getBodyDataSize() {
        return this.httpClient.getReadSize();
    }

    /**
     * HTTPレスポンスのボディを取得する
     */
    public final byte[] getBodyLocal() {
        return this.httpClient.getBody();
    }

    /**
     * HTTPレスポンスのヘッダーを取得
     *
     * @param key : 取得用キー
     */
    public final String getHeader(String key) {
        return this.httpClient.getHeader(key);
    }

    /**
     * HTTPヘッダーのサイズを取得する
     *
     * @return サイズ(バイト数)
     */
    public final int getHeaderLength() {
        return this.httpClient.getHeaderDataLength();
    }

    /**
     * 次回に読み込むデータを整理する
     */
    public final int getNextBody() {
        return this.httpClient.getNextBody();
    }

    /**
     * HTTPレスポンスステータスを取得する
     */
    public final int getResponseCode() {
        return this.httpClient.getResponseCode();
    }

    /**
     * HTTPリクエストを準備
     *
     * @param urlPtr     : url
     * @param reqLibId   : 内部用ライブラリID(未使用)
     * @param reqId      : リクエストID
     * @param httpMethod : HTTPメソッド
     */
    public final int init(String urlPtr, int reqLibId, int reqId, int httpMethod) {
        // reqLibId is accepted but never forwarded; only the URL, reqId and httpMethod reach the
        // client.
        return this.httpClient.connect(urlPtr, reqId, httpMethod);
    }

    /**
     * バウンダリデータの開始（未対応のため常に-31）
     */
    public final int setBoundaryBegin() {
        return -31;
    }

    /**
     * バウンダリデータのバッファ（未対応のため常に-31）
     */
    public final int setBoundaryBuffer(byte[] bufferPtr, int bufferLength) {
        return -31;
    }

    /**
     * バウンダリデータの終了（未対応のため常に-31）
     */
    public final int setBoundaryEnd() {
        return -31;
    }

    /**
     * バウンダリデータのファイル（未対応のため常に-31）
     */
    public final int setBoundaryFile(String filePathPtr) {
        return -31;
    }

    /**
     * バウンダリデータのヘッダー（未対応のため常に-31）
     */
    public final int setBoundaryHeader(String headerPtr) {
        return -31;
    }

    /**
     * コンテキストを設定
     */
    public final void setContext(Context inContext) {
        this.httpClient.setContext(inContext);
    }

    /**
     * cookie検索時の有効期限チェックフラグを設定
     */
    public final void setExpiredCookie(boolean isExpired) {
        // MyHttpでは使わない
    }

    /**
     * HTTPログを出力するかどうかの設定
     */
    public final void setNormalLog(boolean canOutputNormalLog) {
        // The flag is passed to the client's setDebug.
        this.httpClient.setDebug(canOutputNormalLog);
    }

    /**
     * HTTPタイムアウト時間の設定
     * HTTPリクエストのタイムアウトを設定
     */
    public final void setTimeout(int connectTimeout, int readTimeOut) {
        this.httpClient.setTimeouts(connectTimeout, readTimeOut);
    }

    /**
     * ユーザーポインタの設定
     */
    public final int setUserPtr(int ptrValue) {
        // The value is passed through as the client's request id.
        return this.httpClient.setRequestId(ptrValue);
    }
}
