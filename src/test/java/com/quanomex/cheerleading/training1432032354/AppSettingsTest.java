/*
 * Plain unit checks of AppSettings with no Android context. resolveNetwork keeps a name only when
 * it reaches the minimum length, and setNetworkId replaces only the named network's id while
 * always rescaling the cadency.
 */
package com.quanomex.cheerleading.training1432032354;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppSettingsTest {

	@Test
	public void resolveNetworkTakesNamesOfTheMinimumLengthOnly() {
		AppSettings settings = new AppSettings();
		assertEquals("mopub", settings.resolveNetwork("mopub", 1, "admob"));
		assertEquals("admob", settings.resolveNetwork("", 1, "admob"));
		assertEquals("admob", settings.resolveNetwork("ab", 3, "admob"));
	}

	@Test
	public void setNetworkIdSetsTheNamedNetworksIdAndTheCadency() {
		AppSettings settings = new AppSettings();
		settings.setNetworkId("admob", "ca-app-pub-1/2", 20);
		settings.setNetworkId("startapp", "204", 15);
		assertEquals("ca-app-pub-1/2", settings.admobInterstitialId);
		assertEquals("204", settings.startAppAppId);
		assertEquals(15000, settings.adDelay);

		// An unknown name changes no id but still sets adDelay: a cadency of 5 becomes 5000.
		settings.setNetworkId("unknown", "999", 5);
		assertEquals("ca-app-pub-1/2", settings.admobInterstitialId);
		assertEquals("", settings.mopubInterstitialId);
		assertEquals("204", settings.startAppAppId);
		assertEquals(5000, settings.adDelay);
	}
}
