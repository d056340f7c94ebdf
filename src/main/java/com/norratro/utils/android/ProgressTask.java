/*
 * Runs an IntProvider's work off the UI thread behind a non-cancelable wait dialog and hands its
 * int result to a ResultCallback. AsyncTask calls onPreExecute to show the dialog, doInBackground
 * to run the work, then onPostExecute to dismiss the dialog and deliver the result.
 */
package com.norratro.utils.android;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import com.galsanix.vividruntime.launcher.StringIds;

/**
 * Class to excute asynchronous task...
 *
 */
public final class ProgressTask extends CompatAsyncTask
{
    /**
     * Built in the constructor, so it is never null in the shown code; the null checks below only
     * guard against that.
     */
    private AlertDialog progressDialog = null;
    private ResultCallback callback;
    private IntProvider action;

    /**
     * Constructor
     * @param c    Context
     * @param callback Callback
     * @param action    Provider to do the task
     */
    public ProgressTask(
        Context c,
        ResultCallback callback,
        IntProvider action )
    {
        this.callback = callback;
        this.action = action;
        progressDialog = new ProgressDialog(c);
        progressDialog.setMessage(c.getString(StringIds.pleaseWait)); // wait
        progressDialog.setCancelable(false);
    }

    /**
     * Any exception from compute() becomes -1, so doInBackground hands onPostExecute an Integer
     * rather than failing with the exception.
     */
    private Integer runAction(){
        int result;
        try {
            result = action.compute();
        }
        catch( final Exception err ){
            result = -1;
        }

        return( result );
    }

    @Override
    protected final Object doInBackground(Object[] args)
    {
        return (runAction());
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // The cast holds because doInBackground only returns the Integer from runAction.
        final Integer n = (Integer)result;
        super.onPostExecute(n);
        // The dialog is dismissed before the callback is invoked, and only if it is still showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        callback.onResult(n.intValue());
    } 

    @Override
    protected final void onPreExecute() 
    { 
        super.onPreExecute();
        if (progressDialog != null) {
            progressDialog.show();
        }
    }
}
