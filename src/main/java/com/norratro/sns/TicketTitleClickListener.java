/*
 * Handles a click on the ticket title by requesting focus for the title view itself; nothing else
 * changes.
 */
package com.norratro.sns;

import android.view.View;

/**
 * Ticketのタイトルクリック時の挙動を定義
 */
final class TicketTitleClickListener implements View.OnClickListener {

  final SNSView snsView;

  /**
   * コンストラクタ
   * @param snsView SNSView
   */
  TicketTitleClickListener(final SNSView snsView) {
    super();
    this.snsView = snsView;
  }

  @Override
  public final void onClick(final View view) {
    snsView.mTicketTitle.requestFocus();
  }

}
