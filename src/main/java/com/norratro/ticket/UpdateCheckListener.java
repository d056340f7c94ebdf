/*
 * Auto-update listener for TicketLoaderWebView that asks first: it shows an update-confirm dialog
 * on the view's context, and that dialog's click listener runs the update.
 */
package com.norratro.ticket;

import com.norratro.utils.android.Logger;
import com.norratro.utils.android.UpdateDialog;
import com.norratro.vividruntime.gg_893.R;

final class UpdateCheckListener implements AutoUpdateListener {
    /**
     * Package-private so UpdateConfirmClickListener can reach the view's menuCallback.
     */
    final TicketLoaderWebView webView;

    UpdateCheckListener(TicketLoaderWebView owner){
        this.webView = owner;
    }
    @Override
    public final void onAutoUpdate(){
        // OKクリック時のリスナ
        UpdateConfirmClickListener clickListener = new UpdateConfirmClickListener(this);
        // ダイアログ表示
        UpdateDialog dialog = new UpdateDialog(
                webView.getContext(), R.string.ggee_ticket_rpk_update_confirm,clickListener,null);
        dialog.show();
        Logger.logDebug("isAutoUpdate SharedPreferences confirm");
    }
}
