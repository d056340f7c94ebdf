/*
 * Dialog click handler that first clears the dialog and resets the movie-finished flag, then
 * branches on which. A value of -1, the positive button, or item 0 resumes the movie, 2 shows the
 * movie list, and any other value does nothing.
 */
package com.galsanix.vividruntime.launcher;

import android.content.DialogInterface;

final class MovieDialogClickListener implements DialogInterface.OnClickListener {
    final MovieActivity activity;
    MovieDialogClickListener(MovieActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String msg = "onClick:" + which;
        activity.clearDialog(null);
        activity.setMovieFinished(false);
        switch (which) {
        case -1:
        case 0:
            // ムービーを再生
            activity.resumeMovie(true);
            break;
        case 2: {
            // ムービーリストを表示
            activity.showMovieChoices();
            break;
        }
        default:
            break;
        }
    }
}
