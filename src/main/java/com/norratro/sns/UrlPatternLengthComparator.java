/*
 * Orders FooterItem objects by label length, longest first. For example, labels of length 12 and 5
 * give -(12 - 5) = -7, which puts the longer label first.
 */
package com.norratro.sns;

import java.util.Comparator;

/**
 * URLパターン比較のために文字列の長さ順を定義
 */
final class UrlPatternLengthComparator implements Comparator {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  UrlPatternLengthComparator(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final int compare(final Object obj1, final Object obj2) {
    final FooterItem item1 = (FooterItem) obj1;
    final FooterItem item2 = (FooterItem) obj2;

    // 文字列の長さで降順にする
    return -(item1.getLabel().length() - item2.getLabel().length());
  }

}
