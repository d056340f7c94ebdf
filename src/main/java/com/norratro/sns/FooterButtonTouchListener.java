/*
 * Routes touches on the footer button area to single footer buttons and keeps their pressed,
 * highlight and released images in step. For each event inside the area, the button is chosen by
 * dividing X by the button width. On ACTION_UP the area is disabled and the event listener gets
 * the button URL; button 05 then opens or closes the footer menu, and any other button becomes the
 * selected one. After that, FooterButtonResetRunnable enables the area again after 500 ms. Other
 * actions show the pressed image, and mLastPressedFooterButton remembers the last touched button
 * so its image can be restored when the finger moves away.
 */
package com.norratro.sns;

import android.view.MotionEvent;
import android.view.View;

import com.norratro.utils.android.Logger;

/**
 * FooterButtonのタッチ操作時の挙動を定義
 */
final class FooterButtonTouchListener implements View.OnTouchListener {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  FooterButtonTouchListener(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final boolean onTouch(final View view, final MotionEvent event) {
    // 押下位置の座標にあったフッターボタンの特定
    if (0 <= event.getX()
        && event.getX() <= snsView.mFooterButtonArea.getWidth()
        && 0 <= event.getY()
        && event.getY() <= snsView.mFooterButtonArea.getHeight()) {

      // Buttons form equal-width columns, so the index is X divided by the width and truncated;
      // for example, X 250 with width 100 gives index 2. An index past the end of the list falls
      // into the IndexOutOfBoundsException catch, and the event is dropped.
      final int buttonIdx = (int) (event.getX() / snsView.mFooterButtonWidth);
      try {
        FooterButton fb = (FooterButton) snsView.mFooterButtonList.get(buttonIdx);
        if (MotionEvent.ACTION_UP == event.getAction()) {
          // タッチ操作無効化
          snsView.mFooterButtonArea.setEnabled(false);
          // タッチ単位で表示を切替
          fb.changeImgHighlight();

          // イベントリスナにURLを渡す
          snsView.mEventListener.onFooterButtonClick(fb.getUrl());
          if (fb.getId() == SNSView.FOOTER_BUTTON05_RES_ID) {
            Logger.logDebug("fb.getId() == FOOTER_BUTTON05_RES_ID " + fb.getId());
            Logger.
              logDebug("mFooterMenuArea.isShown():" + snsView.mFooterMenuLayout.isShown());
            // FooterMenuの表示状態に応じて開閉
            if (!snsView.mFooterMenuLayout.isShown()) {
              snsView.footerMenuOpen();
            } else {
              snsView.footerMenuClose();
            }
          } else {
            // 選択状態とするフッターボタンを特定
            snsView.footerMenuClose();
            // Only one footer button stays selected. The old one is released unless the same
            // button is tapped again, which keeps its new highlight. Button 05 never reaches this
            // branch, so it is never stored as the selected button.
            if (null != snsView.mLastSelectedFooterButton
                && snsView.mLastSelectedFooterButton != fb) {
              // 選択されていたフッターボタンは元に戻す
              snsView.mLastSelectedFooterButton.changeImgReleased();
            }
            snsView.mLastSelectedFooterButton = fb;
          }

          // タッチを元に戻すためのRunnableをポスト
          new Thread(new FooterButtonResetRunnable(this)).start();
        } else {
          // While the finger moves over the same button, its pressed image is already showing, so
          // returning here skips both the redraw and the restore step below.
          if (MotionEvent.ACTION_MOVE == event.getAction()
              && null != snsView.mLastPressedFooterButton) {
            // 最後にタッチしたFooterButtonと同じであれば、押下表示は前回のものをそのまま利用する
            if (snsView.mLastPressedFooterButton == fb) {
              return true;
            }
          }

          // 表示処理
          if (fb.isStatePressed() && !fb.isStateHighlight()) {
            // すでに押下表示中であれば
            // 処理を飛ばす
          } else {
            if (fb.getId() == SNSView.FOOTER_BUTTON05_RES_ID && fb.isStateHighlight()) {
              // フッターボタン05に限って、すでにハイライト表示されていた場合は
              // 「ONメニューを開いている状態」の押下画像を表示する
              fb.changeImgOpendPressed();
            } else {
              // 上記以外は通常の押下画像に切替
              fb.changeImgPressed();
            }
          }
        }

        // Once the finger reaches another button, the previously pressed one is put back:
        // highlighted if it was highlighted, kept highlighted if it is button 05 and the menu is
        // shown, otherwise released.
        if (null != snsView.mLastPressedFooterButton
            && snsView.mLastPressedFooterButton != fb) {

          // 直前に-pressedDrawableに変わっていたbuttonを通常画像に戻す
          if (snsView.mLastPressedFooterButton.isStatePressed()) {
            if (snsView.mLastPressedFooterButton.isStateHighlight()) {
              // 直前の押下ボタンがハイライト表示状態の場合
              snsView.mLastPressedFooterButton.changeImgHighlight();
            } else if (snsView.mLastPressedFooterButton.isStatePressed()) {
              if (snsView.mLastPressedFooterButton.getId() == SNSView.FOOTER_BUTTON05_RES_ID
                  && snsView.mFooterMenuLayout.isShown()) {
                // フッターボタン05の押下ボタンがONメニュー展開中は
                // ハイライト表示を継続する
                snsView.mLastPressedFooterButton.changeImgHighlight();
              } else {
                snsView.mLastPressedFooterButton.changeImgReleased();
              }
            }
          }


        }

        // ハイライト表示のオンオフとは無関係にこのfooterButtonを押下中のボタンに切り替え
        snsView.mLastPressedFooterButton = fb;
      } catch (final IndexOutOfBoundsException e) {
      }

    } else {
      // タッチ範囲外のタッチイベントが発生した場合
      if (null != snsView.mLastPressedFooterButton) {
        if (snsView.mLastPressedFooterButton.isStateHighlight()) {
          // ハイライト表示ボタンを有するフッターボタンの場合
          snsView.mLastPressedFooterButton.changeImgHighlight();
        } else {
          // ハイライト表示ボタンを有しないフッターボタンの場合
          snsView.mLastPressedFooterButton.changeImgReleased();
        }
        // Clearing this means the next touch inside the area has no earlier button to restore.
        snsView.mLastPressedFooterButton = null;
      }
    }
    // Every event is consumed, including ones dropped for an out-of-range index.
    return true;
  }

}
