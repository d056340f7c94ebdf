/*
 * Runs on the activity's handler, stores a new WebPurchaseTask for that activity in purchaseTask,
 * then starts it.
 */
package com.norratro.purchase;

final class JsObjPostRunnable
  implements Runnable
{
  final JsObjRunnable task;

  JsObjPostRunnable(JsObjRunnable task)
  {
    this.task = task;
  }

  public final void run()
  {
    this.task.jsObj.activity.purchaseTask = new WebPurchaseTask(this.task.jsObj.activity);
    this.task.jsObj.activity.purchaseTask.executeCompat(new Void[0]);
  }
}
