/*
 * Launch operations the menus call: start the game, open a direct runtime or store page, or show
 * the menu.
 */
package com.norratro.ticket;

public interface GameLauncher
{
    public void launchDirectRuntime(String applicationId,
            String[] playParameter);

    public void launchDirectMarket(String applicationId);

    public void launchGame();

    public void showMenu(boolean isInitialMenu);
}
