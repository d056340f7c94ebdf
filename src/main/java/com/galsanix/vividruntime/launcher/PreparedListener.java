/*
 * Runs when the player finishes preparing. It moves the view to state 2, enables pause and forward
 * seek, tells the client and records the video size. It applies any seek stored during
 * preparation. It starts playback only if start was requested, and for a sized video only if the
 * surface already matches that size; otherwise SurfaceCallback.surfaceChanged starts it.
 */
package com.galsanix.vividruntime.launcher;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerView videoView;

    PreparedListener(VideoPlayerView videoPlayerView) {
        videoView = videoPlayerView;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        videoView.currentState = 2;
        videoView.canPause = videoView.canSeekForward = true;
        if (videoView.preparedListener != null) {
            videoView.preparedListener.onPrepared(videoView.mediaPlayer);
        }
        if (videoView.mediaController != null) {
            videoView.mediaController.setEnabled(true);
        }
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
        // The stored seek is read first because seekTo, now in a playback state, resets
        // seekWhenPrepared to 0.
        final int i = videoView.seekWhenPrepared;
        if (i != 0) {
            videoView.seekTo(i);
        }
        if(videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
            if (videoView.surfaceWidth == videoView.videoWidth
                    && videoView.surfaceHeight == videoView.videoHeight) {
                if (videoView.targetState == 3) {
                    videoView.start();
                    if (videoView.mediaController != null) {
                        videoView.mediaController.show();
                    }
                } else if (!videoView.isPlaying()
                        && (i != 0 || videoView.getCurrentPosition() > 0)
                        && videoView.mediaController != null) {
                    videoView.mediaController.show(0);
                }
            }
        } else {
            if (videoView.targetState == 3) {
                videoView.start();
            }
        }
    }
}
