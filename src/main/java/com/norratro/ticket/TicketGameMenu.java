/*
 * Hosts the game's web menu on GameWebHost and turns its page events into launcher calls, purchase
 * screens, and dialogs. startWithMenu must run first: it stores the activity, data listener, and
 * launcher that later callbacks dereference, starts the host page, and then registers this menu's
 * load, error-code, and auto-update listeners and requests an auto-update. Load results come back
 * through onLoadType, which launches the game, rebinds the start URL, or shows an update-error
 * dialog. That dialog carries the last code stored by onErrorCode. handler3 carries the posted UI
 * work and the shortcut retry loop.
 */
package com.norratro.ticket;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.norratro.purchase.SocialWebPurchaseActivity;
import com.norratro.sns.GameWebHost;
import com.norratro.ticket.util.TicketShortcutUtil;
import com.norratro.utils.android.DialogUtils;
import com.norratro.utils.android.IntProvider;
import com.norratro.utils.android.Logger;
import com.norratro.utils.android.ProgressTask;
import com.norratro.utils.android.ResultCallback;
import com.norratro.vividruntime.gg_893.R;

public final class TicketGameMenu extends GameWebHost
{
    /**
     * These three fields are set by startWithMenu and stay null until then, so the callbacks below
     * need it to have run.
     */
    Activity activity;
    GameDataListener gameMenuCallback;
    GameLauncher launcher;
    private String gameId;

    public TicketGameMenu()
    {
        super();
    }

    /**
     * Created when the menu is constructed, so posted work runs on that thread's looper.
     */
    Handler handler3 = new Handler();
    private boolean shortcutPending = false;
    /**
     * Only incremented, never reset, so one instance defers the shortcut check at most ten times
     * in its life.
     */
    private int shortcutRetries = 0;

    /**
     * While a shortcut is pending, it reschedules itself once a second, up to ten times. After
     * that, or as soon as nothing is pending, it runs the shortcut check. If the flag stays true,
     * calls 1–10 raise the count to 10, and call 11 (about 10 s later) runs the check.
     */
    void makeShortcutCheck()
    {
        if (shortcutPending)
        {
            if (shortcutRetries < 10)
            {
                Logger.logDebug("makeshortcut loop cnt:" + shortcutRetries);
                shortcutRetries++;
                handler3.postDelayed(new MakeShortcutRunnable(this), 1000);
                return;
            }
        }
        Logger.logDebug("TicketLoaderUtil.makeShortcutCheck start");
        TicketShortcutUtil.checkShortcut(activity, handler3);
    }

    /**
     * Created with the instance and handed to the data listener in startWithMenu; it stores each
     * reported code in loadErrorCode.
     */
    private CallbackListener dataListener = new ErrorCodeSetter(this);

    private LoadTypeListener loadListener = new GameDataLoadListener(this);
    private AutoUpdateListener autoUpdateListener = new AutoUpdateHandler(this);

    @Override
    public final void reload()
    {
        // Reloading delegates to the data listener's update.
        gameMenuCallback.update();
    }

    public final void start(Activity activity)
    {
        // Relies on gameMenuCallback already having been set by startWithMenu.
        bindActivity(activity, gameMenuCallback.getStartUrl());
    }

    public final void startWithMenu(Activity activity, String applicationId,
            String developerKey, GameDataListener container,
            GameLauncher gameLauncher, boolean splash, int viewMode, int bar)
    {
        // A failure anywhere in this block is only logged; the shortcut check and listener
        // registration below still run.
        try
        {
            this.activity = activity;
            this.gameMenuCallback = container;
            this.launcher = gameLauncher;
            this.gameId = applicationId;
            super.startGameWithMenu(activity, applicationId, developerKey,
                    gameMenuCallback.getName(), gameMenuCallback
                            .getStartUrl(), splash, bar);
            setViewMode(viewMode);
            // An activity started by launchDirectRuntime carries "playtype", so the game launches
            // straight away instead of waiting on the menu.
            if (this.activity.getIntent().hasExtra("playtype"))
            {
                launcher.launchGame();
            }
        }
        catch (Exception e)
        {
            Logger.logError("TicketGameMenu init error e:" + e);
        }
        makeShortcutCheck();
        // The listeners are registered only after the host page has started, and the auto-update
        // request follows registration so its callback can reach this menu.
        gameMenuCallback.setListeners(loadListener, dataListener);
        gameMenuCallback.setAutoUpdateListener(autoUpdateListener);
        gameMenuCallback.autoUpdate(false);
    }

    @Override
    public final void onPageChange(String applicationId)
    {
        // A page-change event opens the store page for that id, or this package's page when the id
        // is the app's own.
        launcher.launchDirectMarket(applicationId);
    }

    @Override
    public final void onSnsEvent(String paymentId, String applicationId)
    {
        Logger.logDebug("openPurchaseViewAbstract() paymentId:" + paymentId
                + " appId:" + applicationId);

        Intent it = new Intent(activity, SocialWebPurchaseActivity.class);
        it.putExtra("paymentId", paymentId);
        it.putExtra("appId", applicationId);
        // Request code 0 asks for a result from the purchase screen.
        activity.startActivityForResult(it, 0);
    }

    public final void setShortcutPending(boolean pending)
    {
        shortcutPending = pending;
    }

    @Override
    public final void onBack()
    {
        activity.finish();
    }

    @Override
    public final void onPageCommand(String applicationId)
    {
        // This game's id with no pending parameters launches locally. Any other id, or pending
        // parameters, goes to launchDirectRuntime. The parameters are read and cleared first, so
        // each set is passed once.
        if (gameId.equals(applicationId))
        {
            if (getParameters() == null)
            {
                launcher.launchGame();
                return;
            }
        }
        String[] parameters = getParameters();
        clearParameters();
        launcher.launchDirectRuntime(applicationId, parameters);
    }

    @Override
    public final void onPause()
    {
        // The host's pause event is mapped to launching the game.
        launcher.launchGame();
    }

    @Override
    public final void onResume()
    {
        // Posts the init-message dialog through handler3; its click listener asks the data
        // listener to uninstall.
        ReinstallClickListener reinstallListener = new ReinstallClickListener(this);
        DialogUtils.postDialog(handler3, activity,
                R.string.ggee_jacket_webview_game_init_message2,
                reinstallListener, null);
    }

    @Override
    public final void onTopPage()
    {
        // The top-page event resets the account through the data listener.
        gameMenuCallback.resetAccount();
    }

    @Override
    public final void onMenuClosed()
    {
        Logger.logDebug("verifyGameDataAbstract start");
        // ProgressTask gets the verify computation (VerifyStatusCallback) and the result display
        // (VerifyResultCallback).
        ProgressTask download = new ProgressTask(activity,
                new VerifyResultCallback(this), new VerifyStatusCallback(this));
        download.executeCompat();
    }

    /**
     * Written by ErrorCodeSetter and read by UpdateErrorToast; 0 means no code, and each report
     * overwrites the last.
     */
    int loadErrorCode = 0;

    private class ErrorCodeSetter implements CallbackListener
    {
        private TicketGameMenu owner;

        ErrorCodeSetter(TicketGameMenu owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onErrorCode(int code)
        {
            owner.loadErrorCode = code;
        }
    }

    /**
     * Cases 1–3 are posted to handler3 rather than run inline; any exception is logged with the
     * type.
     */
    private class GameDataLoadListener implements LoadTypeListener
    {
        private TicketGameMenu owner;

        GameDataLoadListener(TicketGameMenu owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onLoadType(int type)
        {
            try
            {
                Logger.logDebug("GameDataListener.OnloadUrlListener type:"
                        + type);
                switch (type)
                {
                // 0 launches the game directly.
                case 0:
                    owner.launcher.launchGame();
                    break;
                // 1 rebinds the activity to the start URL.
                case 1:
                    owner.handler3.post(new InitRunnable(this));
                    break;
                // 2 and 3 both show the update-error dialog; any other type is ignored.
                case 2:
                case 3:
                    owner.handler3.post(new UpdateErrorToast(this));
                    break;
                default:
                    break;
                }
            }
            catch (Exception e)
            {
                Logger.logError("load error type:" + type + " e:"
                        + e.toString());
            }
        }
    }

    /**
     * Reads the start URL when it runs, not when posted, so it uses the data listener's current
     * value.
     */
    private final class InitRunnable implements Runnable
    {
        private GameDataLoadListener owner;

        InitRunnable(GameDataLoadListener owner)
        {
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            owner.owner.bindActivity(owner.owner.activity, owner.owner.gameMenuCallback
                    .getStartUrl());
        }
    }

    private final class UpdateErrorToast implements Runnable
    {
        private GameDataLoadListener owner;

        UpdateErrorToast(GameDataLoadListener owner)
        {
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            String message = owner.owner.activity
                    .getString(R.string.ggee_ticket_rpk_update_error);
            // With code 255 the message gains "\nErrorCode:0xff"; a negative code such as -1 shows
            // all eight hex digits, "0xffffffff".
            if (owner.owner.loadErrorCode != 0)
            {
                message += "\n" + "ErrorCode" + ":" + "0x"
                        + Integer.toHexString(owner.owner.loadErrorCode);
            }
            DialogUtils.showIntentDialog(null, owner.owner.activity, message, false,
                    null);
        }
    }

    /**
     * Unlike UpdateCheckListener, it refreshes the menu page at once without asking the user.
     */
    private final class AutoUpdateHandler implements AutoUpdateListener
    {

        private TicketGameMenu owner;

        AutoUpdateHandler(TicketGameMenu owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onAutoUpdate()
        {
            Logger.logDebug("onAutoUpdate");
            owner.refresh();
        }
    }

    private final class ReinstallClickListener
            implements
                DialogInterface.OnClickListener
    {
        private TicketGameMenu owner;

        ReinstallClickListener(TicketGameMenu owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which)
        {
            owner.gameMenuCallback.uninstall();
        }
    }

    private class VerifyResultCallback implements ResultCallback
    {
        private TicketGameMenu owner;

        VerifyResultCallback(TicketGameMenu owner)
        {
            this.owner = owner;
        }

        @Override
        public final void onResult(int result)
        {
            // Result 0 shows the verified message; any other value shows the reinstall error.
            int msg = result == 0 ? R.string.ggee_loader_verify_correct
                    : R.string.ggee_ticket_loader_reinstall_error;
            new AlertDialog.Builder(owner.activity).setMessage(msg)
                    .setPositiveButton("OK", null).show();
        }
    }

    private class VerifyStatusCallback implements IntProvider
    {
        private TicketGameMenu owner;

        VerifyStatusCallback(TicketGameMenu owner)
        {
            this.owner = owner;
        }

        @Override
        public final int compute()
        {
            // The int from the data listener's verify becomes the result passed to
            // VerifyResultCallback.
            return owner.gameMenuCallback.verify();
        }
    }

    /**
     * Posted by makeShortcutCheck to re-enter itself one second later.
     */
    private final class MakeShortcutRunnable implements Runnable
    {
        private TicketGameMenu owner;

        MakeShortcutRunnable(TicketGameMenu owner)
        {
            this.owner = owner;
        }

        @Override
        public final void run()
        {
            owner.makeShortcutCheck();
        }
    }
}
