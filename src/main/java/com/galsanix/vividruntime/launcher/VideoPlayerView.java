/*
 * SurfaceView that plays one video through a MediaPlayer and exposes it to a MediaController.
 * setVideoPath calls openVideo, which builds a player only once both a URI and a surface exist;
 * SurfaceCallback calls it again when the surface appears. Listener classes in this package write
 * the shared package-private fields. currentState tracks where the player is, targetState holds
 * what the client asked for, and PreparedListener or surfaceChanged start playback when the two
 * agree. setPlaybackRange must be called before opening for a byte range of a file to be played.
 */
package com.galsanix.vividruntime.launcher;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import com.galsanix.vividruntime.launcher.extension.MyDevice;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URI;

public class VideoPlayerView extends SurfaceView implements
                                                MediaController.MediaPlayerControl {

    private String path;
    private Uri uri;
    String TAG = "ExtVideoView";
    /**
     * Player state written by this view and its listeners: -1 error, 0 idle, 1 preparing, 2
     * prepared, 3 started, 4 paused, 5 completed.
     */
    int currentState = 0;
    /**
     * State the client asked for through start or pause; the listeners compare it with 3 to decide
     * whether to start playback once the player is ready.
     */
    int targetState = 0;

    SurfaceHolder surfaceHolder = null;
    MediaPlayer mediaPlayer = null;
    /**
     * Byte offset and length inside the file at path; when both are 0, the whole URI is given to
     * the player.
     */
    private long playbackOffset = 0;
    private long playbackLength = 0;
    /**
     * Volume applied to both channels; 0 marks a muted view, and a volume key press restores it to
     * 1.
     */
    private float volume = 1;

    // All the stuff we need for playing and showing a video
    private int duration;
    private boolean canSeekBackward;
    /**
     * Seek requested before the player was ready; PreparedListener and surfaceChanged apply it,
     * and seekTo resets it to 0 once a seek reaches the player.
     */
    int seekWhenPrepared;
    int surfaceWidth;
    int surfaceHeight;
    protected int videoWidth;
    protected int videoHeight;

    boolean canPause;
    boolean canSeekForward;
    int bufferPercentage;
    Context context;
    MediaController mediaController;
    MediaPlayer.OnCompletionListener completionListener;
    MediaPlayer.OnPreparedListener preparedListener;
    MediaPlayer.OnErrorListener errorListener;
    /**
     * The internal listeners are created once per view and attached to each new MediaPlayer in
     * openVideo; they forward to the client listeners above.
     */
    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeChangedListener(
            VideoPlayerView.this);
    MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedListener(
            VideoPlayerView.this);
    private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionListener(
            VideoPlayerView.this);
    private MediaPlayer.OnErrorListener internalErrorListener = new ErrorListener(
            VideoPlayerView.this);
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new BufferingUpdateListener(
            VideoPlayerView.this);
    SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(
            VideoPlayerView.this);

    public VideoPlayerView(Context context) {
        super(context);
        this.context = context;
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
        currentState = 0;
        targetState = 0;
    }

    /**
     * Releases the player and returns to state 0. targetState is cleared only on request, so
     * openVideo keeps a pending start while surfaceDestroyed drops it. Nothing happens when no
     * player exists.
     */
    void resetPlayer(boolean clearTarget) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            if (clearTarget) {
                targetState = 0;
            }
        }
    }

    void openVideo() {
        // SurfaceCallback.surfaceCreated calls this again once the surface exists.
        if (uri == null || surfaceHolder == null) {
            return;
        }
        // ask the music service to pause
        {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            context.sendBroadcast(i);
        }
        // Any earlier player is released first, with targetState kept so that a start requested
        // before opening still happens after preparation.
        resetPlayer(false);
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer
                    .setOnVideoSizeChangedListener(videoSizeListener);
            duration = -1;
            mediaPlayer
                    .setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            bufferPercentage = 0;
            // Example: after setPlaybackRange(1000, 5000), the file at path is opened and only its
            // 5000 bytes from offset 1000 go to the player; path must be a file URI for URI.create
            // and File to accept it.
            if (playbackOffset == 0 && playbackLength == 0) {
                mediaPlayer.setDataSource(context, uri);
            } else {
                File file = new File(URI.create(path));
                FileInputStream fin = null;
                try {
                    fin = new FileInputStream(file);
                } catch (Throwable e) {
                    String msg = "exception:" + e;
                }
                if (fin == null) {
                    throw new IOException("cannot open " + file);
                }
                try {
                    mediaPlayer.setDataSource(fin.getFD(), playbackOffset, playbackLength);
                } finally {
                    // The stream is closed once setDataSource returns or throws.
                    fin.close();
                }
            }
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.setVolume(volume, volume);
            // Preparation runs in the background; PreparedListener gets the result and moves the
            // state from 1 to 2.
            mediaPlayer.prepareAsync();
            currentState = 1;
            attachMediaController();
        } catch (IOException ex) {
            Log.w(TAG, "Unable to open content: " + uri, ex);
            currentState = -1;
            targetState = -1;
            // Open failures take the same path as player errors, so the client's listener or the
            // error dialog sees them.
            internalErrorListener.onError(mediaPlayer,
                    MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        } catch (IllegalArgumentException ex) {
            Log.w(TAG, "Unable to open content: " + uri, ex);
            currentState = -1;
            targetState = -1;
            internalErrorListener.onError(mediaPlayer,
                    MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
        
        // mute when the ringer is not normal and no headset is plugged in
        try{
        boolean vibrate = ((android.media.AudioManager)context.getSystemService("audio")).getRingerMode() != android.media.AudioManager.RINGER_MODE_NORMAL;
        if (vibrate && !MyDevice.getHeadsetPluged() ) {
        	setVolume(0);
        }}catch(Exception e){}
    }

    private void attachMediaController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // The controller is anchored to the parent view when there is one, and enabled only
            // while the player is in a playback state.
            final View anchorView = getParent() instanceof View ? (View) getParent()
                    : this;
            mediaController.setAnchorView(anchorView);
            mediaController.setEnabled(isInPlaybackState());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch toggles the controller only in a playback state; returning false leaves the event
        // unconsumed.
        if (isInPlaybackState() && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (isInPlaybackState() && mediaController != null) {
            toggleMediaController();
        }
        return false;
    }

    private void toggleMediaController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    private boolean isInPlaybackState() {
        // True only for states 2 to 5 with a player present; idle, preparing and error states
        // ignore controls.
        return (mediaPlayer != null && currentState != -1 && currentState != 0 && currentState != 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKeyToster = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP
                && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU
                && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (isInPlaybackState() && isKeyToster && mediaController != null) {
            // Headset and play-pause keys toggle playback and are consumed; stop pauses a playing
            // video, and any other key toggles the controller, and in both cases the key still
            // reaches the superclass.
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    && mediaPlayer.isPlaying()) {
                pause();
                mediaController.show();
            } else {
                toggleMediaController();
            }
        }
        // A volume key unmutes a view that openVideo or setVolume(0) muted.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && volume == 0) {
            setVolume(1.0f);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The stored volume is reapplied by openVideo to the next player, and applied now when a
     * player exists.
     */
    public final void setVolume(float v) {
        volume = v;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public final void setPlaybackRange(long offset, long length) {
        playbackOffset = offset;
        playbackLength = length;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Keeps the video's aspect ratio inside the offered space: for a 640x360 video in a
        // 1000x1000 spec, 640*1000 > 1000*360, so height becomes 1000*360/640 = 562.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    /**
     * Unlike resetPlayer, this calls stop before release and returns both states to 0.
     */
    public final void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = 0;
            targetState = 0;
        }
    }

    @Override
    public void start() {
        // Starts at once when possible; otherwise the request waits in targetState until
        // PreparedListener or surfaceChanged starts playback.
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = 3;
        }
        targetState = 3;
    }

    @Override
    public void pause() {
        // Only a playing player is paused, but targetState becomes 4 in every case, so a pending
        // start is cancelled.
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = 4;
            }
        }
        targetState = 4;
    }

    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            // A positive duration is cached; -1 is stored whenever the player cannot be queried,
            // so a later call reads it again.
            if (duration > 0) {
                return duration;
            }
            duration = mediaPlayer.getDuration();
            return duration;
        }
        duration = -1;
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        if (mediaPlayer != null) {
            return bufferPercentage;
        }
        return 0;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    @Override
    public boolean canPause() {
        return canPause;
    }

    @Override
    public boolean canSeekBackward() {
        return canSeekBackward;
    }

    @Override
    public boolean canSeekForward() {
        return canSeekForward;
    }

    public final void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        completionListener = l;
    }

    public final void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        errorListener = l;
    }

    public final void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        preparedListener = l;
    }

    public final void setMediaController(MediaController controller) {
        // The old controller is hidden before it is replaced; attachMediaController wires the new
        // one only if a player exists, and openVideo does it otherwise.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }

    public final void setVideoPath(String path) {
        this.path = path;
        // Opening happens here only if the surface already exists; the pending seek is cleared
        // because it belonged to the previous video.
        uri = Uri.parse(path);
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }
}
