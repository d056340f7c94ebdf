package com.galsanix.vividruntime.launcher.extension;

import android.app.Activity;
import android.content.Intent;

import com.galsanix.vividruntime.launcher.LaunchConfig;
import com.galsanix.vividruntime.launcher.MovieActivity;
import com.norratro.utils.android.ResultLatch;

import java.util.Timer;

/**
 * Extensionized class to transfer movie.
 */
public class MyMovieBridge extends AbstractMyExtension {

	/** Stopped flag */
	private boolean stopped = false;

	/** Movie path */
	private String moviePath = "";

	/** Offset */
	private long movieOffset = 0;

	/** Size */
	private long movieSize = 0;

	/** Waiter work waiting for result.*/
	private ResultLatch activeWaiter = null;

	/** Waiter to return focus */
	ResultLatch focusWaiter = null;

	/** Movie type for UI */
	private int movieType = 0;

	public MyMovieBridge(ExtensionManager mumObj) {
		super(mumObj);
	}

	/**
	 * Processing of the activity result
	 */
	@Override
	public void extActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code of the movie activity
		if (requestCode == 65541)
			result(resultCode, data);
	}

	/**
	 * Return the focus to the application.
	 */
	@Override
	public void focusChanged(boolean hasFocus) {
		// Return the focus to the app

		if (hasFocus && focusWaiter != null) {
			focusWaiter.setResult(false);
		}
	}

	/**
	 * Start the movie.
	 * @param path Movie path.
	 * @param offset Start offset.
	 * @param size Reproducing size.
	 * @return error code.
	 */
	public int play(String path, long offset, long size) {
		// -31 is returned when the activity cannot be started or ends without success; -8 when a
		// play is already waiting.
		int RESULT = -31;

		// If you were already there activewaiter Skip.
		if (activeWaiter != null)
			return -8;

		// Movie performed here

		// Set the path parameters
		moviePath = path;
		movieOffset = offset;
		movieSize = size;

		// Normalize the path
		if( moviePath.startsWith("//") )
			moviePath = moviePath.replace("//", "/");
		moviePath = "file://" + moviePath;

		// Display
		String d = "movie play path:" + moviePath + " offset:" + movieOffset + " size:" + movieSize;

		// Initialization
		activeWaiter = new ResultLatch();

		try
		{
			// Create an intent
			Intent i = new Intent(getContext(), MovieActivity.class);
			i.putExtra("movie_path", moviePath);
			i.putExtra("movie_offset", movieOffset);
			i.putExtra("movie_size", movieSize);
			i.putExtra("movie_type", movieType);

			i.putExtra("appid", LaunchConfig.getInstance().getAppId());

			// Reproduction here, only to call the method startActivityForResult of parent
			getActivity().startActivityForResult(i, 65541);
		}
		catch (Exception e)
		{
			String d2 = "e:" + e.toString();
			activeWaiter = null;
			return RESULT;
		}

		// Waiting for the result

		boolean r = activeWaiter.awaitResult();

		// Initialization
		activeWaiter = null;

		// Display
		String d3 = "movie play result:" + r;

		try {
			String d4 = "mView.isShown:" + getView().isShown();

			// If the game view is hidden after the movie, waits for focus to come back, either
			// from focusChanged or from the timer task after 500 ms.
			if (!stopped && !getView().isShown()) {
				// Plan the focus return, to assume the returned focus
				Timer timer;
				timer = new Timer(true);
				timer.schedule(new MovieBridgeTimerTask(this), 500);

				// Create a Waiter, waiting for focus back
				focusWaiter = new ResultLatch();
				focusWaiter.awaitResult();
				focusWaiter = null;

			}
		} catch (Exception e) {
		}

		if (r) {
			RESULT = 0;
		}

		return RESULT;

	}

	/** Callback of movie play result
	 */
	public void result(int resultCode, Intent data) {

		// If there is data, mark position
		try	{
			// data may be null when the activity is cancelled; the exception is swallowed and the
			// result code is still handled.
			if( data.hasExtra("movie_game_finish") && data.getBooleanExtra("movie_game_finish", false) ) {
				// Handling of Runtime Finish
				com.galsanix.vividruntime.launcher.Runtime.launchFinish();
			}
			if( data.getBooleanExtra("movie_launch_market", false) ) {
				// Launching market
				com.galsanix.vividruntime.launcher.Runtime.launchMarket(null);
			}
		} catch(Exception e) {}

		// Are you done correctly?
		if (resultCode != Activity.RESULT_OK) {
			// It does not matter if you are waiting to cancel
			if (activeWaiter != null) {
				activeWaiter.setResult(false);
			}

			return;
		}
		if (activeWaiter != null) {
			activeWaiter.setResult(true);
		}
	}

	/**
	 * Set the movie type.
	 * @param type Movie type.
	 * @return error code.
	 */
	public int setType(int type) {
		movieType = type;

		return 0;
	}

	/**
	 * Terminating processing of the class.
	 */
	@Override
	public void stop() {
		// Setting the flag keeps play() from waiting for focus after shutdown; both waiters are
		// released so no caller stays blocked.
		stopped = true;

		// Cancel wait
		if (activeWaiter != null) {
			activeWaiter.setResult(false);
		}
		if (focusWaiter != null) {
			focusWaiter.setResult(false);
		}
	}

}
