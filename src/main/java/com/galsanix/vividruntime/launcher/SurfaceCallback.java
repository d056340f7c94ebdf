/*
 * Ties the video view's player to the surface lifecycle. Creation stores the holder and opens the
 * video. A size change records the surface size and may start playback. Destruction clears the
 * holder, hides the controller and releases the player together with the target state.
 */
package com.galsanix.vividruntime.launcher;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {
    final VideoPlayerView videoView;

    SurfaceCallback(VideoPlayerView videoPlayerView) {
        videoView = videoPlayerView;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        videoView.surfaceWidth = j;
        videoView.surfaceHeight = k;
        boolean wantsPlay = videoView.targetState == 3;
        boolean sizeMatches = videoView.videoWidth == j && videoView.videoHeight == k;
        // Playback starts here only when start was requested and the surface already has the
        // video's size; PreparedListener covers the case where preparation finishes last.
        if (videoView.mediaPlayer != null && wantsPlay && sizeMatches) {
            if (videoView.seekWhenPrepared != 0) {
                videoView.seekTo(videoView.seekWhenPrepared);
            }
            videoView.start();
            if (videoView.mediaController != null) {
                videoView.mediaController.show();
            }
        }
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceholder) {
        videoView.surfaceHolder = surfaceholder;
        videoView.openVideo();
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        videoView.surfaceHolder = null;
        if (videoView.mediaController != null) {
            videoView.mediaController.hide();
        }
        videoView.resetPlayer(true);
    }
}
