package com.norratro.utils.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.galsanix.vividruntime.launcher.StringIds;

/**
 * Dialog builder with a message and OK/Cancel buttons.
 */
public final class UpdateDialog extends AlertDialog.Builder
{
    /**
     * Constructor
     * @param context Application context
     * @param messageId Message to display
     * @param okListener Listener of Positive button/OK button
     * @param cancelListener Listener of Negative button/Cancel button
     */
    public UpdateDialog(
        Context context,
        int messageId,
        DialogInterface.OnClickListener okListener,
        DialogInterface.OnClickListener cancelListener)
    {
        super(context);
        // Called before the message and buttons are set.
        DialogUtils.disableMenuKey( this );
        setMessage(messageId);
        // Button labels come from string resources, so the same labels appear in both
        // constructors.
        setPositiveButton( StringIds.ok, // OK
            okListener );
        setNegativeButton( StringIds.cancel, // CANCEL
            cancelListener );
    }

    /**
     * Constructor
     * @param context Application context
     * @param message Message to display
     * @param okListener Listener of Positive button/OK button
     * @param cancelListener Not used; the Cancel button has no listener
     */
    public UpdateDialog(
        Context context,
        String message,
        DialogInterface.OnClickListener okListener,
        DialogInterface.OnClickListener cancelListener)
    {
        super(context);
        DialogUtils.disableMenuKey( this );

        setMessage(message);
        setPositiveButton( StringIds.ok, // OK
            okListener );
        // The cancelListener argument is ignored. A button with no listener still dismisses the
        // dialog when pressed.
        setNegativeButton( StringIds.cancel, // CANCEL
            null );
    }
}
