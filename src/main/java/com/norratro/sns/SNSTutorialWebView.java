/*
 * Shows a tutorial page in a web view and sends close requests back to the caller through a
 * Handler. loadTutorial must run before anything else: it does the shared setup, sets caching and
 * transparency, installs the JavaScript bridge, stores the handler, then loads the URL. A back
 * press either steps back through page history or posts the same close message that the page
 * itself can send through TutorialJI.
 */
package com.norratro.sns;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.widget.ProgressBar;

import com.norratro.utils.android.Logger;

import java.lang.reflect.Method;

public class SNSTutorialWebView extends GameMenuWebView
{
  /**
   * Set only by a first, non-repeated back press, so only a full down-then-up pair acts; repeats
   * and stray up events do nothing.
   */
  private boolean backKeyDown = false;
  Handler handler = null;
  private boolean backLocked = false;

  public SNSTutorialWebView(Context paramContext)
  {
    super(paramContext);
  }

  public final void loadTutorial(Handler paramHandler, String paramString1, String paramString2, String paramString3, String paramString4, ProgressBar paramProgressBar, String paramString5)
  {
    super.setup(paramHandler, paramString1, paramString2, paramString3, paramProgressBar, paramString5);
    // Request a software layer (type 1) through reflection
    try
    {
      Method localMethod = getClass().getMethod("setLayerType", new Class[] { Integer.TYPE, Paint.class });
      Object localObject = this;
      Object[] arrayOfObject = new Object[2];
      arrayOfObject[0] = new Integer(1);
      arrayOfObject[1] = null;
      localMethod.invoke(localObject, arrayOfObject);
    }
    catch (Exception localException)
    {
      Logger.logDebug("Exception e:" + localException.toString());
    }
    // Cache mode 1 is WebSettings.LOAD_CACHE_ELSE_NETWORK, so cached copies are used even when
    // stale.
    getSettings().setCacheMode(1);
    // Registered before loadUrl because injected objects are only visible to pages loaded
    // afterwards.
    addJavascriptInterface(new TutorialJI(this), "vividruntime");
    setBackgroundColor(0);
    this.handler = paramHandler;
    Logger.logDebug("set() url:" + paramString4);
    loadUrl(paramString4);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // Back events are always consumed here, down and up alike; every other key goes to the
    // superclass.
    boolean bool = true;
    switch (paramKeyEvent.getKeyCode())
    {
    case KeyEvent.KEYCODE_BACK:
      if ((paramKeyEvent.getAction() == KeyEvent.ACTION_DOWN) && (0 == paramKeyEvent.getRepeatCount()))
        this.backKeyDown = true;
      if ((paramKeyEvent.getAction() == KeyEvent.ACTION_UP) && (this.backKeyDown))
      {
        this.backKeyDown = false;
        // With no history, or when backLocked is set, the press closes the view through the
        // handler instead of navigating back.
        if ((!canGoBack()) || (this.backLocked))
        {
          Logger.logDebug("dispatchKeyEvent() HANDLER_TYPE_VIEW_SWITCH");
          this.handler.sendMessage(this.handler.obtainMessage(458755));
        }
        else
        {
          Logger.logDebug("dispatchKeyEvent() goBack()");
          goBack();
        }
      }
      break;
    default:
      bool = super.dispatchKeyEvent(paramKeyEvent);
      break;
    }
    return bool;
  }

  public static class TutorialJI extends GameMenuWebView.GameMenuJI
  {
    final SNSTutorialWebView this$0;

    public TutorialJI(SNSTutorialWebView paramSNSTutorialWebView)
    {
      super(paramSNSTutorialWebView);
      this.this$0 = paramSNSTutorialWebView;
    }

    @JavascriptInterface
    public void closeTransparentView()
    {
      Logger.logDebug("closeTransparentView()");
      // Bridge calls arrive off the UI thread, so the request is posted to the handler instead of
      // being acted on here.
      this.this$0.handler.sendMessage(this.this$0.handler.obtainMessage(458755));
    }

    @JavascriptInterface
    public void closeTransparentView(String paramString)
    {
      Logger.logDebug("closeTransparentView() url:" + paramString);
      // Same message code as the no-argument form, with the URL carried as the message object.
      this.this$0.handler.sendMessage(this.this$0.handler.obtainMessage(458755, paramString));
    }
  }
}
