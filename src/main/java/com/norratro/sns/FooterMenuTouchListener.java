/*
 * Maps touches on the footer menu grid to buttons in mFooterMenuButtonArray by row and column,
 * switching their pressed and released images. Every touch-up on a button disables the layout and
 * starts FooterMenuResetRunnable, which enables it again after 500 ms. Only a button with a
 * non-empty URL also notifies the listener and closes the menu. mLastPressedFooterMenuButton holds
 * the last touched button so it can be released when the finger leaves it or the area.
 */
package com.norratro.sns;

import android.view.MotionEvent;
import android.view.View;

/**
 * FooterMenuのタッチ操作時の挙動を定義
 */
final class FooterMenuTouchListener implements View.OnTouchListener {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  FooterMenuTouchListener(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final boolean onTouch(final View view, final MotionEvent event) {

    // 押下位置の座標にあったフッターボタンの特定
    if (0 > event.getX()
        || event.getX() > snsView.mFooterMenuLayout.getWidth()
        || 0 > event.getY()
        || event.getY() > snsView.mFooterMenuLayout.getHeight()) {

      // タッチ範囲外のタッチイベントが発生した場合
      if (null != snsView.mLastPressedFooterMenuButton
          && snsView.mLastPressedFooterMenuButton.isStatePressed()) {
        snsView.mLastPressedFooterMenuButton.changeImgReleased();
        snsView.mLastPressedFooterMenuButton = null;
      }
    } else {

      // Row and column come from dividing by the row height and the cell width; for example, X 130
      // and Y 210 with width 100 and height 100 give row 2, column 1. Indexes past the array fall
      // into the ArrayIndexOutOfBoundsException catch.
      final int columnIdx = (int) (event.getX() / snsView.mFooterMenuButtonWidth);
      final int rowIdx = (int) (event.getY() / snsView.mFooterMenuRowHeight);

      try {

        final FooterButton fb = snsView.mFooterMenuButtonArray[rowIdx][columnIdx];
        // Null cells are empty grid slots, and touches on them change nothing.
        if (null != fb) {
          if (MotionEvent.ACTION_UP == event.getAction()) {
            // タッチ操作無効化
            snsView.mFooterMenuLayout.setEnabled(false);
            // タッチ単位で表示を切替
            fb.changeImgReleased();

            if (null != fb.getUrl() && 0 != fb.getUrl().length()) {
              // イベントリスナにURLを渡す
              snsView.mEventListener.onFooterMenuItemClick(fb.getUrl());
              // FooterMenuを閉じる
              snsView.footerMenuClose();
            }

            // タッチを元に戻すためのRunnableをポスト
            new Thread(new FooterMenuResetRunnable(this)).start();
          } else {
            if (null != snsView.mLastPressedFooterMenuButton) {
              final FooterButton previousButton = snsView.mLastPressedFooterMenuButton;
            }
            // 表示処理
            fb.changeImgPressed();
          }

          if (null != snsView.mLastPressedFooterMenuButton
              && snsView.mLastPressedFooterMenuButton != fb) {

            if (snsView.mLastPressedFooterMenuButton.isStatePressed()) {
              // 直前の押下ボタンが押下表示状態の場合は通常画像に戻す
              snsView.mLastPressedFooterMenuButton.changeImgReleased();
            }
          }

          // このfooterMenuButtonを押下中のボタンに切り替え
          snsView.mLastPressedFooterMenuButton = fb;
        }
      } catch (final ArrayIndexOutOfBoundsException e) {
      }
    }

    return true;
  }

}
