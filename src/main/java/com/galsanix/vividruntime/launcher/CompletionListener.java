/*
 * Marks the video view finished when playback ends: both current and target state become 5, the
 * media controller is hidden, and the client's completion listener, if one is set, gets the view's
 * player.
 */
package com.galsanix.vividruntime.launcher;

import android.media.MediaPlayer;

final class CompletionListener implements MediaPlayer.OnCompletionListener {
    final VideoPlayerView videoView;

    CompletionListener(VideoPlayerView videoPlayerView) {
        videoView = videoPlayerView;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        videoView.currentState = 5;
        videoView.targetState = 5;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        if (videoView.completionListener != null) {
            videoView.completionListener.onCompletion(videoView.mediaPlayer);
        }
    }
}
