/*
 * Wraps one Android MediaPlayer and mirrors its lifecycle in the two integer state fields
 * documented below. openFile creates the player on demand and prepares a file slice synchronously;
 * start, pause and stop move among the ready, playing and paused codes. closeFile resets to idle,
 * and destroyPlayer releases the player back to uninitialized. The MediaPlayer callbacks only
 * update the tracked state, so after a natural end the object stays marked playing with playback
 * completed until done is called. Guarded methods do nothing, or return 0 or false, without a
 * usable player, and MediaPlayer exceptions are caught rather than rethrown.
 */
package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;

public class MyMediaPlayer extends AbstractMyExtension implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    private MediaPlayer player;
    /**
     * Holds the what code of the latest onError and is not reset by any method here.
     */
    private int errorCode; /**<エラー状態 MediaPlayer.Error */
    private int duration; /**<ファイルの長さ (ミリ秒)*/
    private int playerState; /**< 1:未初期化 2:アイドル 16:準備完了・停止 17:再生中 18:一時停止*/
    private int playbackState; /**<再生状態 0:未再生、1:再生中、2:再生完了*/

    /**
     * MediaPlayer.stop is called only from states 16 and above; reset then returns the player to
     * idle (2) so that openFile can set a new data source.
     */
    public void closeFile() {
        String logMessage = "<"+hashCode()+">.closeFile";
        if (player != null) {
            if (playerState >= 16) {
                player.stop();
            }
            player.reset();
            playerState = 2;
            playbackState = 0;
            duration = 0;
        }
    }

    /**
     * openFile calls this only when player is null; the new player starts as idle (2).
     */
    public void createPlayer() {
        player = new MediaPlayer();
        duration = 0;
        playerState = 2;
        playbackState = 0;
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
    }

    public void destroy() {
        destroyPlayer();
    }

    public void destroyPlayer() {
        // closeFile runs first so a playing player is stopped and reset before release; state 1
        // afterwards turns every guarded method into a no-op until openFile creates a new player.
        closeFile();
        if (player != null) {
            player.release();
            player = null;
        }
        duration = 0;
        playerState = 1;
        playbackState = 0;
    }

    /**
     * Acknowledges a finished playback: only when completed and still marked playing (17) does it
     * move to paused (18), which lets start play again and makes getPosition report the full
     * duration.
     */
    public void done() {
        String logMessage = "<"+hashCode()+">.done";
        if(playbackState == 2 && playerState == 17) {
            playerState = 18;
        }
    }

    /**
     * No ExtensionManager is passed to the parent.
     */
    public MyMediaPlayer() {
        super(null);
    }

    public int getDuration() {
        return (player == null || playerState == 1) ? 0 : duration;
    }

    public int getErrorState() {
        return errorCode;
    }

    public int getPosition() {
        int result = 0;
        if (player != null && playerState != 1) {
            if(playbackState == 2) {
                // After completion the player is not queried; with a duration of 3000, this
                // reports 2999 until done is called and 3000 afterwards.
                result = playerState == 17 ? duration - 1 : duration;
            }else {
                try {
                    result = player.getCurrentPosition();
                } catch (Throwable t) {
                    String errorMessage = "<"+hashCode()+">.getPosition failed: " + t;
                }
            }
        }
        return result;
    }

    /**
     * Stays true from onCompletion until done, stop or closeFile changes one of the two states.
     */
    public boolean isCompleted() {
        return (playbackState == 2 && playerState == 17);
    }

    public boolean isLooping() {
        boolean result = false;
        if (player != null && playerState != 1) {
            try {
                result = player.isLooping();
            } catch (Throwable t) {
                String errorMessage = "<"+hashCode()+">.isLooping failed: " + t;
            }
        }
        return result;
    }

    public boolean isPlaying() {
        boolean result = false;
        if (player != null && playerState != 1) {
            // The tracked state is checked first, so a completed but unacknowledged playback still
            // reads as playing.
            if(playerState == 17) {
                result = true;
            }else {
                try {
                    result = player.isPlaying();
                } catch (Throwable t) {
                    String errorMessage = "<"+hashCode()+">.isPlaying failed: " + t;
                }
            }
        }
        return result;
    }

    @Override
    public void onCompletion(final MediaPlayer mp) {
        String logMessage = "<"+hashCode()+">.onCompletion";
        playbackState = 2;
    }

    @Override
    public boolean onError(final MediaPlayer mp, final int what, final int extra) {
        String logMessage = "<"+hashCode()+">.onError(what["+what+"], extra["+extra+"])";
        errorCode = what;

        // Only a server-died error releases the player; other errors leave it in its current
        // state.
        if (MediaPlayer.MEDIA_ERROR_SERVER_DIED == what) {
            destroyPlayer();
        }

        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    /**
     * Reopening needs closeFile first, because MediaPlayer accepts setDataSource only when idle;
     * otherwise the call fails, the player is destroyed and -4 is returned. Returns -1 if no
     * player can be created.
     */
    public int openFile(final String filePath, final long startPos, final long endPos) {
        FileInputStream is = null;
        long endPosValue = endPos;

        String logMessage = "<" + hashCode() + ">.openFile(path[" + filePath + "], offset[" + startPos + "], size[" + endPos + "])";
        if (player == null) {
            try {
                createPlayer();
            } catch (Exception e) {
                String errorMessage = "<" + hashCode() + ">.openFile failed, Could'nt create MediaPlayer !";
                return -1;
            }
        }
        try {
            File file = new File(filePath);
            is = new FileInputStream(file);
            // endPos is the length passed to setDataSource from offset startPos; 0 means the
            // file's full length, so 0 and 0 on a 5000-byte file give offset 0 and length 5000.
            if (endPosValue == 0) {
                endPosValue = file.length();
            }
        } catch (Throwable t) {
            String errorMessage = "<" + hashCode() + ">.openFile failed: " + t;
            destroyPlayer();
            return -4;
        }

        try {
            player.setDataSource(is.getFD(), startPos, endPosValue);
            // prepare is synchronous, so the duration is valid once it returns.
            player.prepare();
            duration = player.getDuration();
            playerState = 16;
            playbackState = 1;
        } catch (Throwable t) {
            String errorMessage = "<" + hashCode() + ">.openFile failed: " + t;
            destroyPlayer();
            return -4;
        } finally {
            // The stream is closed in every case, after either success or a failure.
            try {
                is.close();
            } catch (Throwable t) {
                String errorMessage = "<" + hashCode() + ">.openFile close failed: " + t;
            }
        }

        if (playerState != 16) {
            String errorMessage = "<" + hashCode() + ">.openFile failed, unable to ready to start player.";
            destroyPlayer();
            return -4;
        }

        return 0;
    }

    @Override
    public void pause() {
        String logMessage = "<"+hashCode()+">.pause";

        // Pause is allowed only from playing (17) or paused (18); a refused pause changes nothing.
        if (player == null) {
            String failMessage = "<"+hashCode()+">.pause failed, mPlayer is NULL!";
        } else if (playerState == 1 || playerState == 2 || playerState == 16){
            String failMessage = "<"+hashCode()+">.pause failed, player is not in the playing|pause|done state.";
        } else {
            try {
                player.pause();
            } catch (Throwable t) {
                String failMessage = "<"+hashCode()+">.pause failed: " + t;
            }
            // Set even when player.pause throws.
            playerState = 18;
        }

    }

    public void setLooping(final boolean looping) {
        String logMessage = "<"+hashCode()+">.setLooping(loop["+looping+"])";
        if (player != null && playerState != 1) {
            try {
                player.setLooping(looping);
            } catch (Throwable t) {
                String failMessage = "<"+hashCode()+">.setLooping failed: " + t;
            }
        }
    }

    public void setPosition(final int time) {
        String logMessage = "<"+hashCode()+">.setPosition(msec["+time+"])";
        if (player != null && playerState != 1) {
            try {
                player.seekTo(time);
            } catch (Throwable t) {
                String failMessage = "<"+hashCode()+">.setPosition failed: " + t;
            }
        }
    }

    public void setVolume(final float left, final float right) {
        String logMessage = "<"+hashCode()+">.setVolume(left["+left+"], right["+right+"])";
        if (player != null && playerState != 1) {
            try {
                player.setVolume(left, right);
            } catch (Throwable t) {
                String failMessage = "<"+hashCode()+">.setVolume failed: " + t;
            }
        }
    }

    public void start() {
        String logMessage = "<"+hashCode()+">.start";

        if (player == null) {
            String failMessage = "<"+hashCode()+">.start failed, mPlayer is NULL!";
        } else if (playerState == 1) {
            String failMessage = "<"+hashCode()+">.start failed, uninitialized player.";
        } else if (playerState == 17) {
            String failMessage = "<"+hashCode()+">.start failed, already playing.";
        } else {
            // States are set before player.start and restored if it throws, so a failed start
            // leaves the previous state.
            int tmpPlayerState = playerState;
            int tmpPlaybackState = playbackState;
            try {
                playerState = 17;
                playbackState = 1;
                player.start();
            } catch (Throwable t) {
                String failMessage = "<"+hashCode()+">.start failed: " + t;
                playerState = tmpPlayerState;
                playbackState = tmpPlaybackState;
            }
        }
    }

    @Override
    public void stop() {
        String logMessage = "<"+hashCode()+">.stop";

        if (player == null) {
            String failMessage = "<"+hashCode()+">.stop failed, mPlayer is NULL!";
        } else if (playerState == 1 || playerState == 2 || playerState == 16) {
            String failMessage = "<"+hashCode()+">.stop failed, player is not in the playing|pause|done state.";
        } else {
            // Pausing and rewinding to 0, instead of calling MediaPlayer.stop, keeps the player
            // prepared, so state 16 can be started again without openFile.
            try {
                player.pause();
                player.seekTo(0);
            } catch (Throwable t) {
                String failMessage = "<"+hashCode()+">.stop failed: " + t;
            }
            playerState = 16;
        }
    }
}
