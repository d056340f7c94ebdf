package com.norratro.sns;

import android.graphics.drawable.Drawable;

/**
 * メニュー内ボタンの設定
 */
public final class ButtonDrawables extends FooterItemBase {

  /**
   * These are plain holders and remain null until set.
   */
  private Drawable pressedDrawable;
  private Drawable releasedDrawable;

  /**
   * ドローアブル リリース状態のdrawable
   * @return Drawable releasedDrawable
   */
  public final Drawable getReleasedDrawable2() {
    return releasedDrawable;
  }

  /**
   * リリース状態のdrawableを設定
   *
   * @param drawable リリース状態のdrawable
   */
  public final void setReleasedDrawable2(final Drawable drawable) {
    this.releasedDrawable = drawable;
  }

  /**
   * ドローアブル 押下状態のdrawable
   * @return Drawable ドローアブル 押下状態のdrawable
   */
  public final Drawable getPressedDrawable2() {
    return pressedDrawable;
  }

  /**
   * 押下状態のdrawableを設定
   *
   * @param drawable 押下状態のdrawable
   */
  public final void setPressedDrawable2(final Drawable drawable) {
    this.pressedDrawable = drawable;
  }

}
