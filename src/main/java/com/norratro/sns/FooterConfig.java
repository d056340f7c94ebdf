/*
 * Parses a JSON string into footer elements and a list of URL patterns that decide where the
 * footer is shown. The source is stored at construction. parseJson has to run before the getters,
 * which return null until a parse fills their lists.
 */
package com.norratro.sns;

import java.util.ArrayList;

import com.norratro.utils.android.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONの解析処理を定義
 */
public final class FooterConfig {

  // フッター情報の設定元となるJSON
  private String jsonSource = "";
  // フッター情報のArrayList
  private ArrayList footerElements;
  // 表示対象とするURLパターンの一覧
  private ArrayList visibleUrlPatterns;

  /**
   * コンストラクタ
   * @param source String
   */
  public FooterConfig(final String source) {
    super();
    this.jsonSource = source;
  }

  /**
   * フッター情報を取得
   * @return ArrayList
   */
  public final ArrayList getFooterElements() {
    return this.footerElements;
  }

  /**
   * フッタを表示する対象とするURLのパターンを取得
   * @return ArrayList
   */
  public final ArrayList getVisibleUrlPatterns() {
    return visibleUrlPatterns;
  }

  /**
   * JSONをパースし、オブジェクト構造に変換.
   * @return 正しくパースできたかどうか
   */
  public final boolean parseJson() {
    boolean ret = false;
    try {
      final JSONObject fobj = new JSONObject(jsonSource);
      final JSONArray elements = fobj.getJSONArray("footer_elements");
      // An empty footer_elements array leaves both lists null and returns false. A missing key or
      // a wrong type throws JSONException, which is logged and returns false, but any lists
      // already built stay in place.
      if (0 < elements.length()) {
        this.footerElements = new ArrayList();
        // 各フッタ構成要素からFooterElementオブジェクトを構築
        for (int i = 0; i < elements.length(); i++) {
          final JSONObject obj = elements.getJSONObject(i);
          final String position = obj.getString("position");
          final int    index    = obj.getInt("index");
          final String url      = obj.getString("url");
          this.footerElements.add(new FooterElement(position, index, url));
        }

        // visible_url_patterns is required, since getJSONArray throws when it is absent. It may be
        // empty, though: visibleUrlPatterns then stays null while the parse still returns true.
        final JSONArray patternsObj = fobj.getJSONArray("visible_url_patterns");
        if (0 < patternsObj.length()) {
          this.visibleUrlPatterns = new ArrayList();

          for (int i = 0; i < patternsObj.length(); i++) {
            this.visibleUrlPatterns.add(patternsObj.getString(i));
          }
        }

        // Reached only when there is at least one element and both arrays were read without
        // throwing.
        ret = true;
      }
    } catch (final JSONException e) {
      Logger.logError("JSONException");
    } catch (final Exception e) {
      Logger.logError("Exception");
    }
    return ret;
  }

}
