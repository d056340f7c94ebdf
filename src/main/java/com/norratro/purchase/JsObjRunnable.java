/*
 * Posts a JsObjPostRunnable to the activity's handler, so the purchase task is created on that
 * handler's thread.
 */
package com.norratro.purchase;

final class JsObjRunnable
  implements Runnable
{
  final WebPurchaseActivity.JsObj jsObj;

  JsObjRunnable(WebPurchaseActivity.JsObj jsObj)
  {
    this.jsObj = jsObj;
  }

  public final void run()
  {
    this.jsObj.activity.handler.post(new JsObjPostRunnable(this));
  }
}
