/*
 * Routes messages by their what code to GameWebHost: back, page commands, page changes, storing
 * parameters, launching an app or browser, and top-page handling. Every other code goes to the
 * host's current view strategy. Any exception in a branch, including an obj of the wrong type, is
 * swallowed, so one bad message does not stop the message loop.
 */
package com.norratro.sns;

import android.os.Handler;
import android.os.Message;

import com.norratro.utils.android.Logger;

/**
 * メッセージハンドラ
 * @hide
 */
final class GameMessageHandler extends Handler {
    final GameWebHost host;
    
    GameMessageHandler(GameWebHost host){
        // The no-argument Handler constructor binds to the looper of the thread that creates the
        // host.
        super();
        this.host = host;
    }

    @Override
    public final void handleMessage(Message msg) {
        Logger.logDebug("mGameHandler: msg.what:" + msg.what);
        try {
            switch (msg.what) {
            case 6:
                host.onBack();
                break;
            case 2:
                // 呼び出されたページ
                if(msg.obj != null){
                    host.onPageCommand((String)msg.obj);
                }
                break;
            case 327684: // 0x50004
                // obj must be a String; it is split on single spaces into host.parameters, so "a b
                // c" gives three entries, which launchActivityOrBrowser later sends as the
                // arguments extra. A null obj throws, the exception is swallowed, and parameters
                // stays unchanged.
                String value = (String)msg.obj;
                Logger.logDebug("value:" + value + ":end");
                host.parameters = value.split(" ");
                break;

            case 327685: // 0x50005
                // obj must be a String array holding at least the target and the fallback URL.
                String[] arg = (String[])msg.obj;
                host.launchActivityOrBrowser(arg[0], arg[1]);
                break;

            case 327686: // 0x50006
                host.onTopPage();
                break;
            case 3:
                // ページ遷移があった場合に呼び出される
                if(msg.obj != null){
                    host.onPageChange((String)msg.obj);
                }
            break;
            default:
            	host.viewStrategy.handleMessage(msg);
				break;
            }
        } catch (Exception e) {
        }
    }
}
