/*
 * Button handler for the playback error dialog that reports the video as finished by passing the
 * view's player to the client's completion listener, when one is set.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class ErrorRetryListener implements android.content.DialogInterface.OnClickListener {
    final ErrorListener errorListener;

    ErrorRetryListener(final ErrorListener owner) {
        errorListener = owner;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
        if (errorListener.videoView.completionListener != null) {
            errorListener.videoView.completionListener
                    .onCompletion(errorListener.videoView.mediaPlayer);
        }
    }
}
