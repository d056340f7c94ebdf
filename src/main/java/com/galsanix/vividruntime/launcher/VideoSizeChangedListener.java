/*
 * Copies the player's new video size into the view, read from the player rather than the callback
 * arguments. When both dimensions are nonzero, it fixes the surface buffer to that size, and
 * onMeasure uses the size to keep the aspect ratio.
 */
package com.galsanix.vividruntime.launcher;

import android.media.MediaPlayer;

final class VideoSizeChangedListener implements MediaPlayer.OnVideoSizeChangedListener {
    final VideoPlayerView videoView;

    VideoSizeChangedListener(VideoPlayerView videoPlayerView) {
        videoView = videoPlayerView;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mp, int i, int j) {
        videoView.videoWidth = mp.getVideoWidth();
        videoView.videoHeight = mp.getVideoHeight();
        if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
            videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
        }
    }
}
