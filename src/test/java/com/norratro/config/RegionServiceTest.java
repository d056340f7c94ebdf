/*
 * Checks that the region picked on the RegionConfig singleton drives the ServiceProvider
 * singleton, through its service id, update-check flag and server address, and the URLs built from
 * them in ServiceProvider and ApiUrls. Both objects are process-wide, so whatever one test selects
 * is what the next one starts from.
 */
package com.norratro.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegionServiceTest {
	private final RegionConfig region = RegionConfig.getInstance();
	private final ServiceProvider service = ServiceProvider.getInstance();

	/**
	 * Runs after every test so the next one starts from the global region and not from whatever
	 * region was selected last.
	 */
	@After
	public void backToGlobal() {
		region.selectRegion("global");
	}

	@Test
	public void eachRegionPicksItsHostsAndService() {
		region.selectRegion("japan");
		assertEquals("https://ap.publisher.example/", region.getMarket(2));
		assertEquals("http://store.publisher.example/", region.getStore(1));
		assertEquals(0, service.getServiceId());
		assertFalse(service.getIsApkUpdateCheck());

		region.selectRegion("korea");
		assertEquals(4, service.getServiceId());
		assertTrue(region.getMarket(2).startsWith("https://k-"));

		region.selectRegion("global");
		assertEquals(2, service.getServiceId());
		// The login and update URLs are this server address with a path appended, so both are
		// checked against it.
		String server = "https://g-ap.platform.example/app/gs/1.0.0/";
		assertEquals(server, service.getServerAddress());
		assertEquals(server + "view/ticket/signIn.html", service.getLoginUrl());
		assertEquals(server + "api/ticket/application.getUpdateInfo", service.getGameDataUpdateUrl());
		assertEquals("https://g-ap.platform.example/app/1.0.0/api/user.getUserNo", ApiUrls.getUserNoUrl());
		assertEquals("https://g-jacket.platform.example/jacket/1.0.0/view/jacket/redirectToSocial.html",
				ApiUrls.getSocialRedirectUrl());
	}

	@Test
	public void unknownRegionOrServiceLeavesOrClearsTheSetting() {
		// An unknown region name changes nothing: service 2 from the global selection stays in
		// place.
		region.selectRegion("mars");
		assertEquals(2, service.getServiceId());

		// An unknown service id resets the id to 0 and the server address to empty; service 2 is
		// set back afterwards so the shared singleton is not left cleared.
		service.setService(99);
		assertEquals(0, service.getServiceId());
		assertEquals("", service.getServerAddress());
		service.setService(2);
	}
}
