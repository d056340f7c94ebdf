package com.norratro.sns;

/**
 * SNSライバイダによるイベントのリスナ
 *
 */
public interface SNSEventListener {

  /**
   * ページロード開始時のイベント通知 ロード対象となるURLを渡す
   * @param url ロードするURL
   */
  void onPageLoadStart(String url);

  /**
   * ページロード終了時のイベント通知
   */
  void onPageLoadEnd();

  /**
   * フッター表示完了時のイベント通知
   */
  void onFooterShown();

  /**
   * フッタボタン押下時のイベント通知 ロードするURLを渡す
   * @param url ロードするURL
   */
  void onFooterButtonClick(String url);

  /**
   * フッターメニュー非表示開始時のイベント通知
   */
  void onFooterMenuClosing();

  /**
   * フッターメニュー表示完了時のイベント通知
   */
  void onFooterMenuOpened();

  /**
   * フッターメニューアイテムクリック時のイベント通知
   * @param url ロードするURL
   */
  void onFooterMenuItemClick(String url);

  /**
   * フッターメニュー非表示完了時のイベント通知
   */
  void onFooterMenuClosed();

  /**
   * チケット表示完了時のイベント通知
   */
  void onTicketShown();

  /**
   * チケット非表示開始時のイベント通知
   * @param url ロード予定のURL
   */
  void onTicketCloseStart(String url);

  /**
   * チケット非表示完了時のイベント通知
   */
  void onTicketClosed();

  /**
   * チケット再表示時のイベント通知
   */
  void onTicketRestart();

}
