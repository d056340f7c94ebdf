/*
 * On click, builds a support email and hands it to any app that handles mailto. The body starts
 * with three blank lines, then the support text, the support mail info and the current error code
 * in hex. The subject comes from PurchaseActivityBase and the address from RegionConfig.
 */
package com.norratro.purchase;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galsanix.vividruntime.launcher.StringIds;
import com.norratro.config.RegionConfig;

final class SupportMailListener implements View.OnClickListener
{
    final PurchaseActivityBase activity;

    SupportMailListener(PurchaseActivityBase activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        String text = "\n\n\n";
        text += activity.getString(StringIds.support_mail_body);
        text += "\n";
        text += activity.getString(StringIds.support_mail_info,
                PurchaseActivityBase.supportMailInfo);
        text += "\n";
        // An unset code of -1 prints as "ffffffff".
        text += activity.getString(StringIds.support_mail_error_code,
                Integer.toHexString(ErrorCodes.getErrorCode()));

        Uri uri = Uri.parse("mailto:"
                + RegionConfig.getInstance().getSupportEmailAddress());
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT,
                PurchaseActivityBase.getSupportMailSubject());
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // If startActivity throws, for example when no app handles mailto, the click does nothing.
        try
        {
            activity.startActivity(intent);
        }
        catch (Exception e)
        {
        }
    }

}
