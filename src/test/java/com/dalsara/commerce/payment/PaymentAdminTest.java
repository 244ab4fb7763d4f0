package com.dalsara.commerce.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** The administrator's payment pages: gateway settings, purge stored card data. */
public class PaymentAdminTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		StoreServer.loginAdministrator();
	}

	static String one(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(StoreServer.DB_URL + StoreServer.DATABASE, "root", "");
				Statement s = c.createStatement(); ResultSet r = s.executeQuery(sql)) {
			return r.next() ? r.getString(1) : null;
		}
	}

	@Test
	public void settingsPageShowsAndSavesAndRequiredFieldComesBack() throws Exception {
		Response page = StoreServer.get("/administrator/SettingsPayPalUKForm.do");
		assertTrue(page.body, page.body.contains("pilot-payflowpro.paypal.com"));
		Response missing = StoreServer.post("/administrator/SettingsPayPalUK.do", "paypalUKHostAddress", "", "paypalUKPaymentType", "S");
		assertTrue(missing.body, missing.body.contains("Host Address is required."));
		Response saved = StoreServer.post("/administrator/SettingsAuthorizeNet.do", "authorizeNetLoginID", "login1",
				"authorizeNetURL", "http://127.0.0.1:1/gw", "authorizeNetTxKey", "k", "authorizeNetTxType", "AUTH_CAPTURE",
				"authorizeNetTestRequest", "1", "authorizeNetIntegrationMethod", "AIM");
		assertTrue(saved.body, saved.body.contains("Settings saved.") && saved.body.contains("login1"));
		assertEquals("login1", one("select smallValue from sscSetting where code='authorizeNetLoginID'"));
	}

	@Test
	public void cardInfoCleanUpCountsAndPurges() throws Exception {
		Response page = StoreServer.get("/administrator/CardInfoCleanUpForm.do");
		assertTrue(page.body, page.body.contains("id=\"statistics\">0, 0, 0, 0, 0<"));
		Response done = StoreServer.post("/administrator/CardInfoCleanUp.do", "olderThanDays", "0", "olderThanHours", "0");
		assertTrue(done.body, done.body.contains("Card info for 0 orders cleaned up."));
		Response missing = StoreServer.post("/administrator/CardInfoCleanUp.do", "olderThanDays", "", "olderThanHours", "0");
		assertTrue(missing.body, missing.body.contains("Older Than Days is required."));
	}
}
