package com.norratro.sns;

import com.norratro.utils.android.Logger;

/**
 * JavaScript bridge for the tutorial page. Both methods post the same view-switch message that the
 * back key uses.
 */
public class SNSTutorialWebView$TutorialJI extends GameMenuWebView$GameMenuJI
{
  final SNSTutorialWebView this$0;

  public SNSTutorialWebView$TutorialJI(SNSTutorialWebView paramSNSTutorialWebView)
  {
    super(paramSNSTutorialWebView);
    this.this$0 = paramSNSTutorialWebView;
  }

  public void closeTransparentView()
  {
    Logger.logDebug("closeTransparentView()");
    this.this$0.handler.sendMessage(this.this$0.handler.obtainMessage(458755));
  }

  public void closeTransparentView(String paramString)
  {
    Logger.logDebug("closeTransparentView() url:" + paramString);
    // The URL rides along as msg.obj for the receiver to use.
    this.this$0.handler.sendMessage(this.this$0.handler.obtainMessage(458755, paramString));
  }
}
