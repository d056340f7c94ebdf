package com.norratro.ticket;

/**
 * The game data manager as the ticket screens see it (TicketLoader, TicketLoaderWebView,
 * TicketGameMenu); rpkdata.GameDataRPK implements it.
 */
public interface GameDataListener {
    public void setAutoUpdateListener(AutoUpdateListener updater);

    /**
     * Set these before download(), which reports its results to the LoadTypeListener.
     */
    public void setListeners(LoadTypeListener resultListener, CallbackListener callback);

    /** Starts the periodic update check; true forces it now. */
    public void autoUpdate(boolean force);

    public void pause();

    public void resume();

    public void destroy();

    /** Downloads and installs the game data; results go to the LoadTypeListener. */
    public void download();

    public void trialGame();

    public void update();

    public void uninstall();

    /** Deletes the app's databases, cache, runtime and preferences, then the game data. */
    public void resetAccount();

    public void updateCheck();

    public boolean isInstall();

    public boolean isTrial();

    /** The game's title. */
    public String getName();

    public String getPath();

    /** Checks the installed game data; 0 when it is correct. */
    public int verify();

    /** The installed game's version, shown as "Ver. x" by the game menu. */
    public String getStartUrl();

    /** True while the running download is an update. */
    public boolean isUpdateMode();
}
