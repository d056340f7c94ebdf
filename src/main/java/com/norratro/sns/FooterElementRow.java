package com.norratro.sns;

/**
 * 表画素構成要素の設定
 */
public final class FooterElementRow extends FooterItemBase {

  private final FooterElement element;

  /**
   * コンストラクタ
   *
   * @param element FooterElement
   */
  public FooterElementRow(final FooterElement element) {
    super();
    this.element = element;
  }

  /**
   * 番号を取得
   * @return int 番号
   */
  public final int getIndex() {
    // Delegates to the wrapped element, which must not be null.
    return element.getIndex();
  }

  /**
   * URLを取得
   * @return String Url
   */
  public final String getUrl() {
    return element.getUrl();
  }

}
