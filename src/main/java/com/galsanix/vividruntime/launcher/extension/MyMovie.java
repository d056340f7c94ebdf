package com.galsanix.vividruntime.launcher.extension;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.galsanix.vividruntime.core.RequirementsUtil;
import com.galsanix.vividruntime.launcher.LaunchConfig;
import com.galsanix.vividruntime.launcher.MovieView;
import com.norratro.utils.android.Logger;

/**
 * Class to play a movie.
 */
public class MyMovie extends AbstractMyExtension {

	/* Handler that executes the specified Runnable */
	private final Handler handler = new Handler();

	/** Movie layout. */
	AbsoluteLayout mMovieView = null;

	/** Movie player. */
	MovieView player = null;

	/** Movie visibility flag. */
	private boolean mMovieFlag = false;

	/** Pause flag. */
	boolean mPauseFlag = false;

	/** Pause(resume standby) return flag. */
	private boolean mResumeFlag = false;

	/** Movie position. */
	private int mPx = 0;

	/** Movie position. */
	private int mPy = 0;

	/** Movie width. */
	private int mSizew = -1;

	/** Movie height. */
	private int mSizeh = -1;

	/** Movie path.*/
	String mPath = null;

	/** Movie offset.*/
	private long mOffset = 0;

	/** Movie size.*/
	private long mLen = 0;

	/** Movie play start location . */
	int mSavedPositionMs = 0;

	/** Loop setting; the movie loops when greater than 0. */
	int mLoop = 0;

	/** Sound volume. 0-1.0 */
	float mvolume = 1.0f;

	/** OnPreparedListener of MediaPlayer. */
	private MediaPlayer.OnPreparedListener mOnPreparedListener = new MoviePreparedListener(this);

	/** OnCompletionListener of MediaPlayer. */
	private MediaPlayer.OnCompletionListener mOnCompletionListener = new MovieCompletionListener(this);

	/** ErrorListener of MediaPlayer. */
	private MediaPlayer.OnErrorListener mOnErrorListener = new MovieErrorListener(this);

	/**
	 * Constructor which creates an MyMovie.
	 */
	public MyMovie(ExtensionManager mumObj) {
		super(mumObj);

		Logger.logVerbose("MyMovie create");
	}

	/**
	 * Resets every movie setting to its default; called when the movie is shown so a new show
	 * never inherits the last path, rect, loop or volume.
	 */
	private void initData() {
		mPauseFlag = false;
		mPx = 0;
		mPy = 0;
		mSizew = -1;
		mSizeh = -1;
		mPath = null;
		mOffset = 0;
		mLen = 0;
		mSavedPositionMs = 0;
		mLoop = 0;
		mvolume = 1.0f;
	}
	/**
	 * Start the movie.
	 */
	final void startMovieCore() {
		// Build the MovieView
		player = new MovieView(getContext(), handler);
		// Builds a fresh player each time; the listeners, path and offset must be set before
		// start() or the new player plays without them.
		player.requestFocus();

		player.setBounds(mPx, mPy, mSizew, mSizeh);
		// Any positive loop count only turns looping on; the count itself is not kept by the
		// player.
		player.setLooping((0 < mLoop) ? true : false);

		player.setOnPreparedListener(mOnPreparedListener);
		player.setOnCompletionListener(mOnCompletionListener);
		player.setOnErrorListener(mOnErrorListener);
		player.setVideoPath(mPath);
		player.setPlaybackRange(mOffset, mLen);

		// Start the movie
		player.start();

		// The view is added after start() using the stored size, so -1 sizes (never set by
		// setMovieRect) are passed through as they stand.
		mMovieView.addView(player, mSizew, mSizeh);
	}

	/**
	 * Stop the movie.
	 */
	final void stopMovieCore() {

		// Release before removal and nulling; callers must check player is non-null first, as
		// pause() does, or this throws.
		player.stopPlayback();
		mMovieView.removeView(player);

		player = null;
	}

	/**
	 * Set the MovieView to the Layout.
	 */
	@Override
	public void SetLocalView(View view) {
		setMovieView((AbsoluteLayout)view);
	}

	/**
	 * onWindowFocusChanged event.
	 * Callback when the window focus changes.
	 * @param focus					true if the window has focus.
	 */
	@Override
	public void focusChange(boolean focus) {
		Logger.logVerbose("focusChange:" + focus);
		// Only rebuilds the player when pause() recorded that a movie was playing or paused; the
		// flag is cleared so a second focus gain does not start it again.
		if (focus && mResumeFlag == true) {

			startMovieCore();

			// The seek must follow startMovieCore, which created a new player at position zero.
			player.seekTo(mSavedPositionMs);

			// A movie paused before the window lost focus is restarted and then paused again, so
			// it keeps its paused state and position.
			if (mPauseFlag) {
				player.pause();
			}

			mResumeFlag = false;
		}
	}

	/**
	 * getMovieDuration.
	 * Get the total time of the movie.
	 * @param pDuration	In: none ms: movie time.
	 * @return error code.
	 */
	public int getMovieDuration(int[] pDuration) {
		// All getters return -1 and a zero output unless the movie is visible, the requirement
		// check passes and a view exists.
		int RESULT = -1;
		pDuration[0] = 0;

		if (mMovieFlag == true && RequirementsUtil.getInstance().checkBackgroundMovie()) {
			if (mMovieView == null || player == null)
				;
			else {
				pDuration[0] = player.getDuration();
				RESULT = 0;
			}
		}

		return RESULT;
	}

	/**
	 * getMovieVolume.
	 * Get the movie volume.
	 * @param pVolume	IN: None, OUT: Volume 0-100.
	 * @return error code.
	 */
	public int getMovieVolume(int[] pVolume) {
		int RESULT = -1;
		pVolume[0] = 0;

		if (mMovieFlag == true && RequirementsUtil.getInstance().checkBackgroundMovie()) {
			if (mMovieView == null)
				;
			else {
				// Stored as 0-1.0 and reported as 0-100; for example 0.57 gives 57 after
				// truncation.
				pVolume[0] = (int)(mvolume * 100);
				RESULT = 0;
			}
		}

		return RESULT;
	}

	/**
	 * getMovietCurrentPosition.
	 * Get the current position of the movie.
	 * @param pPosition	IN: None, OUT: Current position ms.
	 * @return error code.
	 */
	public int getMovietCurrentPosition(int[] pPosition) {
		int RESULT = -1;
		pPosition[0] = 0;

		if (mMovieFlag == true && RequirementsUtil.getInstance().checkBackgroundMovie()) {
			if (mMovieView == null || player == null)
				;
			else {
				int position;
				try {
					// The player can throw here when it is not in a playable state; zero is
					// reported instead with a success code.
					position = player.getCurrentPosition();
				} catch (IllegalStateException e) {
					position = 0;
				}

				pPosition[0] = position;
				RESULT = 0;
			}
		}

		return RESULT;
	}

	/**
	 * pause onPause event.
	 * Called when pause.
	 */
	@Override
	public void pause() {
		Logger.logVerbose("pause");

		if (player != null) {
			// Marks resume only if the movie was playing or deliberately paused, so a stopped
			// movie stays stopped after focus returns.
			if (mPauseFlag == true || player.isPlaying())
				mResumeFlag = true;

			// The position is saved before the player is released, since it cannot be read
			// afterwards.
			mSavedPositionMs = player.getCurrentPosition();
			stopMovieCore();
		}
	}

	/**
	 * pauseMovie.
	 * Pause the movie.
	 * @return error code.
	 */
	public int pauseMovie() {
		int RESULT = -1;

		Logger.logVerbose("pauseMovie");

		if (mMovieFlag == false) {
			Logger.logVerbose("pauseMovie visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundMovie()) {
			Logger.logVerbose("pauseMovie requirements error");
		} else {
			if (mMovieView == null)
				;
			else {
				// Request movie pause
				handler.post(new MoviePauseRunnable(this));
				RESULT = 0;
			}
		}

		return RESULT;
	}

	/**
	 * resume onResume event.
	 * Called when resume.
	 */
	@Override
	public void resume() {
		Logger.logVerbose("resume");
	}

	/**
	 * resumeMovie.
	 * Resume the movie.
	 * @return error code.
	 */
	public int resumeMovie() {
		int RESULT = -1;

		Logger.logVerbose("resumeMovie");

		if (mMovieFlag == false) {
			Logger.logVerbose("resumeMovie visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundMovie()) {
			Logger.logVerbose("resumeMovie requirements error");
		} else {
			if (mMovieView == null)
				;
			else {
				// Request movie resume
				handler.post(new MovieResumeRunnable(this));
				RESULT = 0;
			}
		}

		return RESULT;
	}

	/**
	 * seekToMovie.
	 * Change the playback position of the movie.
	 * @param msec specify a location.
	 * @return error code.
	 */
	public int seekToMovie(int msec) {
		int RESULT = -1;

		Logger.logVerbose("seekToMovie msec:" + msec);

		if (mMovieFlag == false) {
			Logger.logVerbose("seekToMovie visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundMovie()) {
			Logger.logVerbose("seekToMovie requirements error");
		} else {
			if (mMovieView == null)
				;
			else {
				// A negative position is ignored but still reports success.
				if (0 <= msec) {
					// Request movie seek
					handler.post(new MovieSeekRunnable(this, msec));
				}

				RESULT = 0;
			}
		}

		return RESULT;
	}

	/**
	 * setMovieLoop.
	 * Loop playback the movie.
	 * @param Loop Playback setting.
	 * @return error code.
	 */
	public int setMovieLoop(int Loop) {
		int RESULT = -1;

		Logger.logVerbose("setLoop loop:" + Loop);

		if (mMovieFlag == false) {
			Logger.logVerbose("setLoop visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundMovie()) {
			Logger.logVerbose("setLoop requirements error");
		} else {
			if (mMovieView == null)
				;
			else {
				mLoop = Loop;

				// Request loop setting update
				handler.post(new MovieStateRunnable(this));

				RESULT = 0;
			}
		}

		return RESULT;
	}

	/**
	 * Set the path of the movie.
	 * @param Path		path.
	 * @param offsety	offset.
	 * @param sizew		length.
	 * @return error code.
	 */
	public int setMoviePath(String Path, long offsety, long sizew) {
		int RESULT = -1;

		Logger.logVerbose("setMoviePath path:" + Path + "offsety:" + offsety + "sizew:" + sizew);

		if (mMovieFlag == false) {
			Logger.logVerbose("setMoviePath visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundMovie()) {
			Logger.logVerbose("setMoviePath requirements error");
		} else {
			if (mMovieView == null)
				;
			else {
				if (Path == null || Path.length() <= 0) {
					Logger.logVerbose("setMoviePath path error");
				} else {
					// HTTP paths are used as given, and offset and size are dropped because they
					// only apply to local files.
					if (Path.startsWith("http:") || Path.startsWith("https:")) {
						mPath = Path;
						mOffset = 0;
						mLen = 0;
					} else {

						if( Path.startsWith("//") ) {
							// Replaces every "//" in the path, not only the leading one.
							Path = Path.replace("//", "/");
						}
						mPath = "file://" + Path;

						mOffset = offsety;
						mLen = sizew;
					}

					RESULT = 0;
				}
			}
		}

		return RESULT;
	}

	/**
	 * Set the position, size of the movie.
	 * @param Px		starting point of the movie x.
	 * @param Py		starting point of the movie y.
	 * @param Sizew		size x.
	 * @param Sizeh		size y.
	 * @return error code.
	 */
	public int setMovieRect(int Px, int Py, int Sizew, int Sizeh) {
		int RESULT = -1;

		Logger.logVerbose("setMovieRect x:" + Px + " y:" + Py + " w:" + Sizew + " h:" + Sizeh);

		if (mMovieFlag == false) {
			Logger.logVerbose("setMovieRect visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundMovie()) {
			Logger.logVerbose("setMovieRect requirements error");
		} else {
			if (mMovieView == null) {
				;
			} else {
				// A width or height of -1 means full screen: origin zero and the display size.
				if (Sizew != -1 && Sizeh != -1 ) {
					// Negative origins or non-positive sizes return -1 and leave the stored rect
					// unchanged.
					if( Px < 0 || Py < 0 || Sizew <= 0 || Sizeh <= 0 ) {
						return RESULT;
					}

					mPx = Px;
					mPy = Py;
					mSizew = Sizew;
					mSizeh = Sizeh;
				} else {
					mPx = 0;
					mPy = 0;

					int[] disp = LaunchConfig.getInstance().getDisplaySize();
					mSizew = disp[0];
					mSizeh = disp[1];
				}
				RESULT = 0;
			}
		}

		return RESULT;
	}

	/**
	 * Sets the Layout containing the movie view.
	 * @param movieView	Layout.
	 */
	public void setMovieView(AbsoluteLayout movieView) {
		Logger.logVerbose("setMovieView:" + movieView.toString());
		mMovieView = movieView;
	}

	/**
	 * Hide or show the movie.
	 * @param Visibility 0: hide the movie.
	 * @return error code.
	 */
	public int setMovieVisibility(int Visibility) {
		int RESULT = -1;

		Logger.logVerbose("setMovieVisibility visibility:" + Visibility);

		if (!RequirementsUtil.getInstance().checkBackgroundMovie()) {
			Logger.logVerbose("setMovieVisibility requirements error");
		} else {
			if (mMovieView == null)
				;
			else {
				if (0 == Visibility) {
					// Stop the movie before hiding it
					stopMovie();

					mMovieFlag = false;
					handler.post(new MovieHideRunnable(this));

					RESULT = 0;
				} else {
					// Show the movie

					mMovieFlag = true;

					// Showing always resets the settings, so path, rect and volume must be set
					// again after each show.
					initData();

					handler.post(new MovieShowRunnable(this));
					RESULT = 0;
				}

			}
		}

		return RESULT;
	}

	/**
	 * setMovieVolume.
	 * Sound volume settings.
	 * @param volume  Volume is 0-100.
	 * @return error code.
	 */
	public int setMovieVolume(int volume) {
		int RESULT = -1;

		Logger.logVerbose("setMovieVolume volume:" + volume);

		if (mMovieFlag == false) {
			Logger.logVerbose("setMovieVolume visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundMovie()) {
			Logger.logVerbose("setMovieVolume requirements error");
		} else {
			if (mMovieView == null)
				;
			else {
				if (0 <= volume && volume <= 100) {
					// Out-of-range volumes are ignored but still return 0; for example 50 becomes
					// 0.5.
					mvolume = 0.01f * volume;

					// Request volume update
					handler.post(new MovieNotifyRunnable(this));
				}

				RESULT = 0;
			}
		}

		return RESULT;
	}

	/**
	 * startMovie.
	 * Play the movie.
	 * @return error code.
	 */
	public int startMovie() {
		int RESULT = -1;

		Logger.logVerbose("startMovie");

		if (mMovieFlag == false) {
			Logger.logVerbose("startMovie visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundMovie()) {
			Logger.logVerbose("startMovie requirements error");
		} else {
			if (mMovieView == null)
				;
			else {
				// Request movie starts
				handler.post(new MovieStartRunnable(this));
				RESULT = 0;
			}
		}

		return RESULT;
	}

	/**
	 * Terminating processing of the class.
	 */
	@Override
	public void stop() {
		// Stop playback
		Logger.logVerbose("MyMovie stop");

		stopMovie();
	}

	/**
	 * stopMovie.
	 * Stop the movie.
	 * @return error code.
	 */
	public int stopMovie() {
		int RESULT = -1;

		Logger.logVerbose("stopMovie");

		if (mMovieFlag == false) {
			Logger.logVerbose("stopMovie visibility error");
		} else if (!RequirementsUtil.getInstance().checkBackgroundMovie()) {
			Logger.logVerbose("stopMovie requirements error");
		} else {
			if (mMovieView == null)
				;
			else {
				// Request movie stopped
				handler.post(new MovieStopRunnable(this));
				RESULT = 0;
			}
		}

		return RESULT;
	}

}
