/*
 * Robolectric tests of two request builders: one fakes the telephony ids and checks the query
 * string and the hashed ids that RequestQuery builds from them, the other stores a ticket and
 * checks the login post data that ServiceProvider builds from a scheme intent or from that ticket.
 */
package com.norratro.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.norratro.config.ServiceProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class RequestQueryTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static String crc(String s) {
		CRC32 crc = new CRC32();
		crc.update(s.getBytes());
		// Long.toHexString gives lowercase hex with no leading zeros, so the expected values are
		// unpadded.
		return Long.toHexString(crc.getValue());
	}

	@Test
	public void deviceQueryCarriesLanguageOperatorServiceAndHashes() throws Exception {
		// Clears DEVICE_ID by reflection so that initQuery reads the ids set below.
		java.lang.reflect.Field cached = DeviceIdUtil.class.getDeclaredField("DEVICE_ID");
		cached.setAccessible(true);
		cached.set(null, null); // the id is read once per process; this test is a fresh device
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("356938035643809123");
		shadowOf(tm).setSubscriberId("440101234567890");

		RequestQuery.initQuery(app);

		// hni is the first six digits of the subscriber id set above.
		assertTrue(RequestQuery.getQuery(), RequestQuery.getQuery().startsWith("lang=en&hni=440101&serviceId=2&zoneOffset="));
		assertTrue(RequestQuery.getQuery(), RequestQuery.getQuery().contains("&ticketAppVersion="));
		// Only the first 14 of the device id's 18 digits are expected in the hash.
		assertEquals("he=" + crc("35693803564380"), RequestQuery.getImei());
		assertEquals("hs=" + crc("440101234567890"), RequestQuery.getImsi());
	}

	@Test
	public void ticketLoginDataComesFromTheSchemeOrTheStoredTicket() {
		ServiceProvider service = ServiceProvider.getInstance();
		String dir = "gg";
		TicketStore store = new TicketStore(dir);
		store.saveEncrypted("lsik", "S1", TicketStore.getKeyMaterial());
		store.saveEncrypted("email", "a@b.example", "PLACEHOLDER_KEY_");

		Intent scheme = new Intent(Intent.ACTION_VIEW, Uri.parse("gg893://login?id=u@x.example&p=p w"));
		// From the scheme, the email's @ and the password's space come out percent-encoded, and
		// sessionId is the value stored under "lsik".
		assertEquals("sessionId=S1&email=u%40x.example&password=p%20w", service.getTicketAddPostData(scheme, dir));
		// Without a scheme, the stored email is used and is not encoded.
		assertEquals("sessionId=S1&email=a@b.example", service.getTicketAddPostData(new Intent(), dir));
	}
}
