/*
 * Checks that the installed store's home page shows its name, and that SwitchLanguage.do returns a
 * page marked lang="de" that still names the store.
 */
package com.dalsara.commerce.customer;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** The storefront home page of the installed store, and switching its language. */
public class HomePageTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	@Test
	public void homePageShowsTheStoreName() throws Exception {
		Response home = StoreServer.get("/");
		assertTrue(home.body, home.body.contains("Welcome to Test Store"));
	}

	@Test
	public void switchLanguageSetsTheLocaleAndGoesHome() throws Exception {
		Response switched = StoreServer.get("/SwitchLanguage.do?language=de");
		assertTrue(switched.body, switched.body.contains("lang=\"de\"") && switched.body.contains("Test Store"));
		// Switches the shared session back to English so that later requests in it are not
		// rendered in German.
		StoreServer.get("/SwitchLanguage.do?language=en");
	}
}
