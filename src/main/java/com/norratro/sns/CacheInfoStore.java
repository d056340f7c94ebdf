/*
 * Stores an ETag and an expiry string as a two-key JSON object in a private app file, reads them
 * back, and checks whether the stored expiry has passed. save writes the file from its arguments
 * and leaves the in-memory fields alone. load reads and parses the file and fills etag and
 * expires. Until load runs, getEtag returns an empty string and isExpired2 returns false.
 */
package com.norratro.sns;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import com.norratro.utils.android.Logger;

public final class CacheInfoStore {
    /**
     * The file lives in the app's private storage; save replaces its whole contents, and load
     * reads it back.
     */
    private static final String FOOTER_FILE = "footer_json_info.json";
    private static final String HEADER_INFO_ETAG = "ETag";
    private static final String HEADER_INFO_EXPIRES = "Expires";

    private Context context;
    /**
     * These stay empty until load parses the file; save does not change them.
     */
    private String etag = "";
    private String expires = "";

    /**
     * コンストラクタ
     * @param _context
     */
    public CacheInfoStore(Context _context)
    {
        context = _context;
    }

    /**
     * ETagの取得
     */
    public final String getEtag()
    {
        return etag;
    }

    /**
     * 情報の保存
     * @param _etag
     * @param _expires
     */
    public final boolean save(String _etag, String _expires)
    {
        // ret stays false unless the write completes and the writer then closes without error.
        boolean ret = false;

        // 保存する情報の生成
        String saveJson = "";
        // The JSON is built by string concatenation, not through JSONObject. For example,
        // save("\"abc\"", "X") writes {"ETag":"abc","Expires":"X"}. A null argument throws
        // NullPointerException before any file is opened.
        saveJson = "{" + "\"ETag\":";
        // A value quoted at both ends is written as is; any other value is quoted and escaped.
        if(!(_etag.startsWith("\"") && _etag.endsWith("\""))){
            saveJson += JSONObject.quote(_etag);
        } else {
            saveJson += _etag;
        }
        saveJson += ",";
        saveJson += "\"Expires\":";
        // Quotes are added only when the value neither starts nor ends with one; a value holding
        // an inner quote or backslash is not escaped and breaks the JSON.
        if(!_expires.startsWith("\"") && !_expires.endsWith("\"")){
            saveJson += "\"" + _expires + "\"";
        } else {
            saveJson += _expires;
        }
        saveJson += "}";
        Logger.logDebug("saveInfo() json:" + saveJson);

        OutputStreamWriter writer = null;
        try {
            // Opening with MODE_PRIVATE and no append flag drops whatever the file held before.
            FileOutputStream fos = context.openFileOutput(FOOTER_FILE, Context.MODE_PRIVATE);
            writer = new OutputStreamWriter(fos,"UTF-8");
            writer.write(saveJson);
            // ret is set before close, but the finally block resets it to false if close fails,
            // since the writer's buffered characters reach the file only when it is flushed on
            // close.
            ret = true;
        }catch (FileNotFoundException e) {
            Logger.logDebug("saveInfo() FileNotFoundException");
        } catch (IOException e) {
            Logger.logDebug("saveInfo() IOException:");
        }finally {
            // writer is still null when opening the file failed, so there is nothing to close.
            if(writer != null){
                try {
                    writer.close();
                } catch (IOException e) {
                    // 閉じられなければ保存失敗とする
                    ret = false;
                    Logger.logDebug("saveInfo() IOException:");
                }
            }
        }
        return ret;
    }

    /**
     * 情報の読み込み
     */
    public final boolean load()
    {
        // load returns false on a missing file, a read error, a parse error, or an empty stored
        // value.
        boolean ret = false;

        BufferedReader reader = null;

        // ファイルから情報を読み込む
        String readString = "";
        try {
            FileInputStream fis = context.openFileInput(FOOTER_FILE);
            InputStreamReader isReader = new InputStreamReader(fis,"UTF-8");
            reader = new BufferedReader(isReader);

            // Lines are joined without separators; this suits the single-line JSON that save
            // writes.
            while (true) {
                String line = reader.readLine();
                if (line == null) break;
                readString += line;
            }
        } catch (FileNotFoundException e) {
            Logger.logDebug("getInfo() FileNotFoundException");
            // With no saved file, load returns false and both fields keep their values; the
            // finally block still runs on these early returns.
            return ret;
        } catch(UnsupportedEncodingException e) {
            Logger.logDebug("getInfo() UnsupportedEncodingException");
            return ret;
        } catch (IOException e) {
            Logger.logDebug("getInfo() IOException");
            return ret;
        } finally {
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.logDebug("getInfo() IOException");
                }
            }
        }
        Logger.logDebug("getInfo() json:" + readString);

        // 情報を解析
        try {
            // An empty or malformed string, or a missing key, throws JSONException and load
            // returns false. If ETag parses but Expires is missing, etag is already updated and
            // expires keeps its old value.
            JSONObject jObj = new JSONObject(readString);
            etag = jObj.getString(HEADER_INFO_ETAG);
            expires = jObj.getString(HEADER_INFO_EXPIRES);

            // 空でなければtrue
            if((etag != null && etag.length() != 0) && (expires != null && expires.length() != 0)){
                ret = true;
            }
        } catch (JSONException e) {
            Logger.logError("getInfo() JSONException");
        }

        return ret;
    }

    /**
     * 現在日時と期限日時の比較
     * @return true(期限が過ぎている)/false(期限が過ぎていない)
     */
    public final boolean isExpired2()
    {
        // ret stays false when expires is empty, cannot be parsed, or lies in the future; only a
        // parsed time strictly before now gives true.
        boolean ret = false;
        Date now;
        Date expDate;

        if(expires != null && expires.length() != 0){
            try{
                now = new Date();
                // Date(String) throws IllegalArgumentException on text it cannot parse, and the
                // catch below turns that into "not expired".
                expDate = new Date(expires);

                Logger.logDebug("isExpired() now:" + now + " expires:" + expDate);
                if(now.after(expDate)){
                    ret = true;
                    Logger.logDebug("isExpired() true");
                }
            }catch (Exception e) {
                Logger.logDebug("isExpired() Exception:");
            }
        }

        return ret;
    }
}
