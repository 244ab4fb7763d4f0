/*
 * Drives the administrator's payment pages in one logged-in session, with orders inserted directly
 * so that each test has its own order number. One test takes a single payment through add, list,
 * print, edit, save and delete. The others check that the settings pages save and show their
 * required-field messages, and that stored card numbers are purged.
 */
package com.dalsara.commerce.payment;

import static com.dalsara.commerce.customer.Shopper.query;
import static com.dalsara.commerce.customer.Shopper.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

	@Test
	public void paymentsOfAnOrderAreListedAddedEditedAndDeleted() throws Exception {
		// update's return value serves as the new order's ID in the forms and queries below.
		String order = "" + update("insert into sscOrder (orderNumber, total, status, created) values (77001, 25.5, 'Complete', now())");
		Response add = StoreServer.post("/administrator/PaymentAdd.do", "orderID", order, "amount", "25.5", "status", "Received",
				"processorClassName", "manual", "decryptedNumber", "4111111111111111", "creditCardNumberDisplay", "XXXX1111");
		assertTrue(add.body, add.body.contains("class=\"message"));
		String id = query("select paymentID from sscPayment where orderID=" + order);
		String stored = query("select creditCardNumber from sscPayment where paymentID=" + id);
		// The card number is stored, but not as the plain digits that were posted.
		assertTrue(stored, stored.length() > 0 && !stored.contains("4111"));
		Response list = StoreServer.get("/administrator/Payment.do?orderID=" + order);
		assertTrue(list.body, list.body.contains("1 payment(s)") && list.body.contains("XXXX1111") && list.body.contains("77001"));
		Response print = StoreServer.get("/administrator/Payment.do?outputMode=print&orderID=" + order);
		assertTrue(print.body, print.body.contains("XXXX1111") && !print.body.contains("Logged in as"));
		Response form = StoreServer.get("/administrator/PaymentEditForm.do?paymentID=" + id + "&orderID=" + order);
		// The edit form shows the number decrypted again.
		assertTrue(form.body, form.body.contains("4111111111111111"));
		Response edit = StoreServer.post("/administrator/PaymentEdit.do", "paymentID", id, "orderID", order, "status", "Captured");
		assertTrue(edit.body, edit.body.contains("class=\"message"));
		assertEquals("Captured", query("select status from sscPayment where paymentID=" + id));
		// Saving a status change leaves the stored card value as it was.
		assertEquals(stored, query("select creditCardNumber from sscPayment where paymentID=" + id));
		// Posted without deleteID, this action saves the form and the status becomes Voided; the
		// same post with deleteID removes the payment.
		StoreServer.post("/administrator/PaymentEditDelete.do", "orderID", order, "paymentID", id, "amount", "20",
				"status", "Voided", "created", "2020-01-01 00:00:00", "creditCardType", "Visa", "creditCardNumberDisplay", "XXXX1111");
		assertEquals("Voided", query("select status from sscPayment where paymentID=" + id));
		Response del = StoreServer.post("/administrator/PaymentEditDelete.do", "orderID", order, "paymentID", id, "amount", "20", "status", "Voided",
				"created", "2020-01-01 00:00:00", "creditCardType", "Visa", "creditCardNumberDisplay", "XXXX1111", "deleteID", id);
		assertEquals(del.body, "0", query("select count(*) from sscPayment where orderID=" + order));
	}

	@Test
	public void settingsPageShowsAndSavesAndRequiredFieldComesBack() throws Exception {
		Response page = StoreServer.get("/administrator/SettingsPayPalUKForm.do");
		assertTrue(page.body, page.body.contains("pilot-payflowpro.paypal.com"));
		Response missing = StoreServer.post("/administrator/SettingsPayPalUK.do", "paypalUKHostAddress", "", "paypalUKPaymentType", "S");
		assertTrue(missing.body, missing.body.contains("Host Address is required."));
		Response saved = StoreServer.post("/administrator/SettingsAuthorizeNet.do", "authorizeNetLoginID", "login1",
				"authorizeNetURL", "http://127.0.0.1:1/gw", "authorizeNetTxKey", "k", "authorizeNetTxType", "AUTH_CAPTURE",
				"authorizeNetTestRequest", "1", "authorizeNetIntegrationMethod", "AIM",
				"authorizeNetEnableCustomerProfiles", "0", "authorizeNetAllowManageProfiles", "0", "authorizeNetAllowDeleteProfiles", "0", "authorizeNetDPMLoginID", "dpmlogin");
		assertTrue(saved.body, saved.body.contains("class=\"message") && saved.body.contains("login1"));
		assertEquals("login1", query("select smallValue from sscSetting where code='authorizeNetLoginID'"));
	}

	@Test
	public void everyGatewaySettingsPageSavesWhatItShows() throws Exception {
		for (String p : "Payment,AuthorizeNet,PayPal,PayPalUK,PayflowPro,PayflowProTransAuth,PayflowLink,Paypoint,PurchaseOrder,CRESecure".split(",")) {
			Response page = StoreServer.get("/administrator/Settings" + p + "Form.do");
			java.util.List<String> form = new java.util.ArrayList<>();
			// Picks up every input's name and value, with or without a size attribute between
			// them.
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]+)\" (?:size=\"\\d+\" )?value=\"([^\"]*)\"").matcher(page.body);
			while (m.find()) {
				// The 11 characters before the match are "checkbox" in quotes followed by a space,
				// which marks a checkbox; a checkbox with no checked after its value is skipped.
				if (page.body.startsWith("\"checkbox\" ", m.start() - 11) && !page.body.startsWith(" checked", m.end())) {
					continue; // a browser sends the ticked boxes only
				}
				form.add(m.group(1));
				// Empty values become x so that required fields pass, and escaped apostrophes
				// become plain ones, as a browser would send them.
				form.add(m.group(2).isEmpty() ? "x" : m.group(2).replace("&#039;", "'"));
			}
			Response saved = StoreServer.post("/administrator/Settings" + p + ".do", form.toArray(new String[0]));
			assertTrue(p + saved.body, saved.status == 200 && saved.body.contains("class=\"message"));
		}
	}

	@Test
	public void cardInfoCleanUpCountsAndPurges() throws Exception {
		String order = "" + update("insert into sscOrder (orderNumber, total, status, created) values (77002, 5, 'Complete', now())");
		StoreServer.post("/administrator/PaymentAdd.do", "orderID", order, "amount", "5", "status", "Received", "decryptedNumber", "4111111111111111");
		Response page = StoreServer.get("/administrator/CardInfoCleanUpForm.do");
		String all = query("select count(*) from sscPayment where creditCardNumber is not null");
		// The form shows, after a comma, the count of payments that still store a card number; the
		// payment added above keeps that count above zero.
		assertTrue(page.body, page.body.contains(", " + all + "</span>") && !all.equals("0"));
		// Waits just over a second before purging with an age of zero, so the payment added above
		// counts as older than the cut-off.
		Thread.sleep(1100);
		Response done = StoreServer.post("/administrator/CardInfoCleanUp.do", "olderThanDays", "0", "olderThanHours", "0");
		assertTrue(done.body, done.body.contains("Card info for " + all + " orders cleaned up."));
		assertEquals("0", query("select count(*) from sscPayment where creditCardNumber is not null"));
		// An empty day count is refused with a required-field message.
		Response missing = StoreServer.post("/administrator/CardInfoCleanUp.do", "olderThanDays", "", "olderThanHours", "0");
		assertTrue(missing.body, missing.body.contains("Older Than Days is required."));
	}
}
