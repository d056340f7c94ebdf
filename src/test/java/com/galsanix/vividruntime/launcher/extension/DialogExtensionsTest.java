/*
 * Drives each dialog-backed extension from a separate engine thread through EngineHost's async,
 * waits on the main looper for the AlertDialog to show, acts on it, then checks what the blocked
 * call returned. Popups build a dialog from a comma-separated button list and a type. They return
 * 0 on a click, return 1 when the activity pauses, and answer a second show with -8 while one is
 * open. Text input and error dialogs likewise hold the engine thread until their dialog is closed.
 */
package com.galsanix.vividruntime.launcher.extension;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;

/** Popups, text input and error dialogs block the engine until the user answers. */
@RunWith(RobolectricTestRunner.class)
public class DialogExtensionsTest extends EngineHost {
    @Test
    public void popupYesNoReturnsTheChoice() throws Exception {
        MyPopup popup = ext(start(""), MyPopup.class);
        popup.setPropertycv(1, "Save the game?");
        popup.setPropertycv(0, "Yes,No");
        popup.setPropertycv(2, "yesno");
        FutureTask<Integer> shown = async(popup::show);
        AlertDialog dialog = dialog();
        // While the first show is still waiting on its dialog, a second show from the test thread
        // returns -8 at once.
        assertEquals(-8, popup.show());
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(0, (int) await(shown));
        // The text holds the index of the pressed button within the list: "No" is second in
        // "Yes,No", so it reads "1".
        assertEquals("1", popup.getText());

        // With one label the dialog has just a positive button, and clicking it also makes show
        // return 0.
        popup.setPropertycv(0, "Yes");
        shown = async(popup::show);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, (int) await(shown));
    }

    @Test
    public void popupCancelledByPauseReturnsOne() throws Exception {
        MyPopup popup = ext(start(""), MyPopup.class);
        popup.setPropertycv(0, "Loading");
        popup.setPropertycv(2, "message");
        FutureTask<Integer> shown = async(popup::show);
        dialog();
        // Pausing the activity dismisses the dialog without a click, so show returns 1 and no
        // choice text is recorded.
        controller.pause();
        assertEquals(1, (int) await(shown));
        assertNull(popup.getText());
    }

    @Test
    public void versionCheckOpensTheDownloadPageAndIsForgottenAfterDestroy() throws Exception {
        MyPopup popup = ext(start(""), MyPopup.class);
        popup.setPropertycv(2, "versioncheck");
        FutureTask<Integer> shown = async(popup::show);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, (int) await(shown));
        // start cleared earlier started activities, so this is the one launched by the click.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // After destroy, a plain message popup starts no activity when its button is clicked.
        popup.destroy();
        popup.setPropertycv(2, "message");
        shown = async(popup::show);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, (int) await(shown));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void textInputReturnsTheTypedText() throws Exception {
        MyTextInput input = ext(start(""), MyTextInput.class);
        FutureTask<Integer> modal = async(input::doModal);
        AlertDialog dialog = dialog();
        input.editText.setText("Player One");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(0, (int) await(modal));
        assertEquals("Player One", input.getText());
    }

    @Test
    public void errorCodeShowsItsMessageAndBlocksUntilClosed() throws Exception {
        MyErrorDialog error = ext(start(""), MyErrorDialog.class);
        // setCode returns nothing, so the lambda returns 0 to fit async's Callable.
        FutureTask<Integer> shown = async(() -> { error.setCode(0x0E0301FF); return 0; });
        AlertDialog dialog = dialog();
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Error code: 0x0e0301ff"));
        // setCode stays blocked while the dialog is on screen.
        assertFalse(shown.isDone());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(shown);
    }

    @Test
    public void mailButtonWithoutAMailAppStillReleasesTheEngine() throws Exception {
        MyErrorDialog error = ext(start(""), MyErrorDialog.class);
        FutureTask<Integer> shown = async(() -> { error.setCode(0x0E0301FF); return 0; });
        AlertDialog dialog = dialog();
        // With activity checking on, starting an activity that nothing resolves throws, so the
        // mail button finds no app; setCode must still return.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await(shown);
    }
}
