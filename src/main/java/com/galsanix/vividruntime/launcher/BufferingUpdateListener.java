/*
 * Stores the player's latest buffering percentage in the video view, where getBufferPercentage
 * returns it while a player exists.
 */
package com.galsanix.vividruntime.launcher;

import android.media.MediaPlayer;

final class BufferingUpdateListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoPlayerView videoView;

    BufferingUpdateListener(VideoPlayerView videoPlayerView) {
        videoView = videoPlayerView;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int i) {
        videoView.bufferPercentage = i;
    }
}
