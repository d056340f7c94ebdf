/*
 * Checks that putEncrypted returns 0 and getDecrypted returns the value only with the same
 * password, and an empty string for a wrong password or absent key. It also checks that a value
 * survives clearing the package-named SharedPreferences and that clearAll returns 0 and removes
 * it.
 */
package com.norratro.utils.android;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsStoreTest {
	private static final String PW = "0123456789abcdef";
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void writtenValueReadsBackOnlyWithItsPassword() {
		assertEquals(0, PrefsStore.putEncrypted(context, "k", "secret value", PW));
		assertEquals("secret value", PrefsStore.getDecrypted(context, "k", PW));
		assertEquals("", PrefsStore.getDecrypted(context, "k", "fedcba9876543210"));
		assertEquals("", PrefsStore.getDecrypted(context, "absent", PW));
	}

	@Test
	public void xmlFileStoreKeepsTheValueWhenPlatformPrefsAreGone() {
		PrefsStore.putEncrypted(context, "k", "kept", PW);
		// Clears only the platform prefs named after the package; the value must still come from
		// the XML file store.
		context.getSharedPreferences(context.getPackageName(), Activity.MODE_PRIVATE).edit().clear().commit();
		assertEquals("kept", PrefsStore.getDecrypted(context, "k", PW));

		assertEquals(0, PrefsStore.clearAll(context));
		assertEquals("", PrefsStore.getDecrypted(context, "k", PW));
	}
}
