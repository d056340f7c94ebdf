/*
 * GameWebHost for JacketActivity. Back finishes the activity. A page change finishes it through
 * finishWithAppId, and a page command through finishWithDirectPlay, each with the string it
 * received. Pause, resume, top page, reload, menu-closed and SNS events are ignored.
 */
package com.norratro.sns;

public final class JacketActivityCallback extends GameWebHost {
	final JacketActivity activity;

	public JacketActivityCallback(final JacketActivity activity) {
		this.activity = activity;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onBack() {
		activity.finish();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onPause() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onResume() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onTopPage() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void reload() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onMenuClosed() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onSnsEvent(final String paramString1, final String paramString2) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onPageChange(final String paramString) {
		JacketActivity.finishWithAppId(activity, paramString);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void onPageCommand(final String paramString) {
		JacketActivity.finishWithDirectPlay(activity, paramString);
	}

}
