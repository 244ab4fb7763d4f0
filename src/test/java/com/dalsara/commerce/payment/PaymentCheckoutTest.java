/*
 * Walks the storefront checkout over HTTP from cart to payment and checks, for each payment form,
 * what the shopper sees and what is written to sscPayment. The tests pick a form by its 1-based
 * place in the active list: 1 check, 2 purchase order, 3 Authorize.Net, 4 Payflow Pro, 6 Paypoint.
 * toPayment and card build the shared path and the card fields, while components and restore are
 * also used by the other payment test classes. A confirmation page may or may not follow the
 * payment post, so each test posts CheckoutConfirm.do only when that page appears.
 */
package com.dalsara.commerce.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;
import com.dalsara.commerce.order.Cart;

import standin.AuthorizeNetAIMGateway;

/** Paying at the checkout: check, purchase order, and a card through the legacy Authorize.Net post. */
public class PaymentCheckoutTest {

	/**
	 * P prefixes processor class names; F prefixes payment form class names.
	 */
	static final String P = "com.dalsara.commerce.businessobjects.payment.", F = "com.dalsara.commerce.customer.payment.";

	/**
	 * Seven forms and seven processors, listed in matching order.
	 */
	static final String FORMS = F + "CheckPaymentForm," + F + "PurchaseOrderPaymentForm," + F + "AuthorizeNetForm," + F + "PayflowProForm," + F + "cresecure.CRESecureForm," + F + "paypoint.PaypointForm," + F + "AuthorizeNetDPMForm",
			PROCESSORS = P + "CheckPaymentProcessor," + P + "BasicPaymentProcessor," + P + "AuthorizeNetProcessor," + P + "PayflowProProcessor," + P + "cresecure.CRESecureProcessorImpl," + P + "paypoint.PaypointProcessor," + P + "AuthorizeNetDPMProcessor";

	/**
	 * Both lists are comma-separated class names, and the form templates are cleared; the
	 * administrator stays logged in afterwards.
	 */
	static void components(String forms, String processors) throws Exception {
		StoreServer.loginAdministrator();
		StoreServer.post("/administrator/SettingsComponents.do", "activePaymentForms", forms, "activePaymentProcessors", processors, "activePaymentFormTemplates", "");
	}

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		Cart.product("PAY-WIDGET", "Pay Widget", 10);
		Cart.shippingMethod("PAY-SHIP", 5);
		components(FORMS, PROCESSORS);
		// Payflow Pro points at port 1 on the loopback host, so its connection fails.
		StoreServer.post("/administrator/SettingsPayflowPro.do", "payflowProHostAddress", "127.0.0.1", "payflowProHostPort", "1", "payflowProPartner", "p",
				"payflowProVendor", "v", "payflowProUser", "u", "payflowProPassword", "pw");
		// Authorize.Net also points at an address that refuses connections, with stored profiles
		// off.
		PaymentProfilesTest.authorizeNet("0");
	}

	@AfterClass
	public static void restore() throws Exception {
		// Only the check form and the check processor stay active for whatever runs next.
		components(F + "CheckPaymentForm", P + "CheckPaymentProcessor");
		StoreServer.get("/administrator/Logout.do");
	}

	/** Cart, addresses and shipping, as the shopper (logged in or not) clicks through; returns the csrf token. */
	static String toPayment() throws Exception {
		// Clearing first keeps the total at one 10.00 widget plus 5.00 shipping, the 15.00 that
		// later assertions expect.
		StoreServer.get("/CartClear.do");
		Cart.add("PAY-WIDGET", "1");
		StoreServer.get("/Checkout.do");
		StoreServer.get("/CheckoutDeclineLogin.do");
		// The same csrf token is sent with the address form and is returned for the payment post.
		String token = Cart.token();
		StoreServer.post("/CheckoutAddresses.do", "csrfToken", token, "billingFirstName", "Bo", "billingLastName", "Pay", "billingAddress1", "2 Elm St",
				"billingCity", "Austin", "billingState", "TX", "billingPostalCode", "78701", "billingCountry", "US",
				"billingEmail1", "bo.pay@example.com", "deliveryUseBilling", "true");
		Response page = StoreServer.post("/CheckoutShipping.do", "shippingOption", "BasicShippingProcessor|PAY-SHIP");
		// The purchase order field and the CRE Secure iframe on the page confirm that the full set
		// of forms is active.
		assertTrue(page.body, page.body.contains("<h2>Payment</h2>") && page.body.contains("name=\"purchaseOrderNumber\"")
				&& page.body.contains("<iframe src=\"https://safe.cresecure.net/"));
		return token;
	}

	/**
	 * Element 1 is the paymentFormCount value; "3" selects the Authorize.Net form, and callers
	 * overwrite it to pick another card form.
	 */
	static String[] card(String token, String number) {
		return new String[] {"paymentFormCount", "3", "csrfToken", token, "creditCardName", "Bo Pay", "decryptedNumber", number,
				"creditCardExpirationMonth", "12", "creditCardExpirationYear", "2099", "creditCardSecurityCode", "123"};
	}

	@Test
	public void cardWithALetterComesBackAndTheUnreachableGatewayShowsItsError() throws Exception {
		PaymentProfilesTest.authorizeNet("0");
		Cart.newVisitor();
		String token = toPayment();
		// A letter in the number fails validation before any gateway call, so the payment page
		// comes back.
		Response bad = StoreServer.post("/CheckoutPayment.do", card(token, "41111111111111a1"));
		assertTrue(bad.body, bad.body.contains("The card number is invalid.") && bad.body.contains("<h2>Payment</h2>"));
		Response sent = StoreServer.post("/CheckoutPayment.do", card(token, "4111111111111111"));
		if (sent.body.contains("Confirm your order")) {
			sent = StoreServer.post("/CheckoutConfirm.do");
		}
		// The refused connection yields status 500, with the error text on the payment page and no
		// exception name in the body.
		assertEquals(sent.body, 500, sent.status);
		assertTrue(sent.body, sent.body.contains("class=\"error\">Connection refused") && sent.body.contains("<h2>Payment</h2>"));
		assertFalse(sent.body, sent.body.contains("Exception"));
	}

	@Test
	public void cardIsNotExpiredUnderAStoreLocaleWithItsOwnCalendar() throws Exception {
		PaymentProfilesTest.authorizeNet("0");
		// Under th_TH, Java's default calendar is Buddhist, so its years run 543 ahead of the
		// Gregorian 2099 expiry.
		Cart.setting("storeLocale", "th_TH");
		java.net.CookieHandler browser = java.net.CookieHandler.getDefault();
		// A new CookieManager starts this chain without the cookies left by earlier tests; the old
		// handler is restored in finally.
		java.net.CookieHandler.setDefault(new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL));
		try {
			Response sent = StoreServer.post("/CheckoutPayment.do", card(toPayment(), "4111111111111111"));
			if (sent.body.contains("Confirm your order")) {
				sent = StoreServer.post("/CheckoutConfirm.do");
			}
			// Reaching the connection error shows that the card was not rejected as expired.
			assertTrue(sent.body, sent.body.contains("class=\"error\">Connection refused"));
		} finally {
			java.net.CookieHandler.setDefault(browser);
			Cart.setting("storeLocale", "en_US");
		}
	}

	@Test
	public void gatewayDeclinesWithItsMessageThenApproves() throws Exception {
		// Authorize.Net now points at the URL that AuthorizeNetAIMGateway.start returns, and its
		// approve flag decides the answer.
		PaymentProfilesTest.authorizeNet("0", AuthorizeNetAIMGateway.start());
		AuthorizeNetAIMGateway.approve = false;
		Cart.newVisitor();
		// The same card fields are posted twice, first refused and then approved.
		String[] card = card(toPayment(), "4111111111111111");
		Response declined = StoreServer.post("/CheckoutPayment.do", card);
		if (declined.body.contains("Confirm your order")) {
			declined = StoreServer.post("/CheckoutConfirm.do");
		}
		assertTrue(declined.body, declined.body.contains("This transaction has been declined.") && declined.body.contains("<h2>Payment</h2>"));
		AuthorizeNetAIMGateway.approve = true;
		Response paid = StoreServer.post("/CheckoutPayment.do", card);
		if (paid.body.contains("Confirm your order")) {
			paid = StoreServer.post("/CheckoutConfirm.do");
		}
		// The newest payment made through the AIM processor is taken as this checkout's.
		String order = Shopper.query("select max(orderID) from sscPayment where processorClassName = ?", P + "AuthorizeNetProcessor");
		assertTrue(paid.body, paid.body.contains("id=\"orderNumber\"") && order != null);
		assertEquals("Received", Shopper.query("select status from sscPayment where orderID = ?", order));
		// Only the last four digits are kept for display; value2 holds 15.0, the 10.00 widget plus
		// 5.00 shipping.
		assertEquals("XXXXXXXXXXXX1111", Shopper.query("select creditCardNumberDisplay from sscPayment where orderID = ?", order));
		assertEquals("15.0", Shopper.query("select value2 from sscPayment where orderID = ?", order));
	}

	@Test
	public void paypointSendsTheShopperToPaypointAndItsCallbackCompletesTheOrder() throws Exception {
		Cart.newVisitor();
		// Form 6 is Paypoint, which posts no fields of its own.
		Response sent = StoreServer.post("/CheckoutPayment.do", "paymentFormCount", "6", "csrfToken", toPayment());
		if (sent.body.contains("Confirm your order")) {
			sent = StoreServer.post("/CheckoutConfirm.do");
		}
		// The order ID comes from the hidden trans_id field of the form that sends the shopper on
		// to Paypoint.
		String order = Cart.find("name=\"trans_id\" value=\"(\\d+)\"", sent.body);
		assertTrue(sent.body, sent.body.contains("action=\"https://www.secpay.com/") && order != null);
		// An amount of 15.0 matches the order total, so the callback pays and completes the order.
		Response back = StoreServer.get("/PaypointCallback.do?trans_id=" + order + "&code=A&amount=15.0");
		assertTrue(back.body, back.body.contains("id=\"orderNumber\""));
		assertEquals("paypoint", Shopper.query("select value1 from sscPayment where orderID = ?", order));
	}

	@Test
	public void dpmRelayFromTheGatewayRecordsThePaymentAndTheReturnCompletesTheOrder() throws Exception {
		PaymentProfilesTest.authorizeNet("0");
		Cart.newVisitor();
		toPayment();
		String page = StoreServer.get("/CheckoutPaymentForm.do").body;
		// The DPM form posts straight to the configured Authorize.Net address, and its x_ fields
		// follow this point.
		int at = page.indexOf("<form method=\"post\" action=\"http://127.0.0.1:1/gateway\">");
		assertTrue(page, at > 0 && page.matches("(?s).*name=\"x_fp_hash\" value=\"\\w{32}\".*") && page.contains("name=\"x_card_num\""));
		// Builds the browser's post as name and value pairs: card number and expiry first, then
		// every x_ hidden field after the form's start.
		java.util.List<String> f = new java.util.ArrayList<>(java.util.Arrays.asList("x_card_num", "4111111111111111", "x_exp_date", "12/99"));
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"(x_\\w+)\" value=\"([^\"]*)\"").matcher(page.substring(at));
		while (m.find()) {
			f.add(m.group(1));
			f.add(m.group(2));
		}
		// The relay URL's scheme and host are stripped, so only its path is posted to the test
		// server.
		String order = Cart.find("name=\"x_invoice_num\" value=\"(\\d+)\"", page), relayUrl = Cart.find("name=\"x_relay_url\" value=\"[^\"]*//[^/]*([^\"]*)\"", page);
		assertEquals("/AuthorizeNetDPMRelayResponse.do", relayUrl);
		assertTrue(page, page.contains("name=\"x_amount\" value=\"15.00\""));
		// Adds the fields the gateway would send on approval; the hash is the upper-case MD5 of
		// login ID, login ID, transaction ID and amount.
		f.addAll(java.util.Arrays.asList("x_response_code", "1", "x_response_reason_code", "1", "x_response_reason_text", "This transaction has been approved.",
				"x_trans_id", "DPM77", "x_MD5_Hash", org.apache.commons.codec.digest.DigestUtils.md5Hex("dpmlogin" + "dpmlogin" + "DPM77" + "15.00").toUpperCase()));
		java.net.CookieHandler browser = java.net.CookieHandler.getDefault();
		// With no cookie handler, the relay post carries no shopper session.
		java.net.CookieHandler.setDefault(null);
		Response relay;
		try {
			// signed with the login ID, which the payment form shows, instead of the merchant's MD5 key
			assertTrue(StoreServer.post(relayUrl, f.toArray(new String[0])).body.contains("Unable to verify MD5 value."));
			// The hash is the last element, and it is replaced by MD5 over the MD5 key, login ID,
			// transaction ID and amount, which verifies.
			f.set(f.size() - 1, org.apache.commons.codec.digest.DigestUtils.md5Hex("dpmsecret" + "dpmlogin" + "DPM77" + "15.00").toUpperCase());
			relay = StoreServer.post(relayUrl, f.toArray(new String[0]));
		} finally {
			java.net.CookieHandler.setDefault(browser);
		}
		assertTrue(relay.body, relay.body.contains("ssStatus=success"));
		// Follows the relay's redirect path, the same way the callback test does, to reach the
		// completion page.
		String back = relay.body.replaceAll("(?s).*url=[^/]*//[^/]*(/AuthorizeNetDPM.do[^\"]*)\".*", "$1").replace("&amp;", "&");
		Response done = StoreServer.get(back.replace(" ", "+"));
		assertTrue(done.body, done.body.contains("id=\"orderNumber\""));
		// The gateway's transaction ID ends up in value7 of the payment.
		assertEquals("DPM77", Shopper.query("select value7 from sscPayment where orderID = ?", order));
		assertTrue(Shopper.query("select completed from sscOrder where orderID = ?", order) != null);
	}

	@Test
	public void processorTickedOnThePaymentSettingsPageIsOfferedAndItsExpressButtonRunsIt() throws Exception {
		StoreServer.loginAdministrator();
		java.util.List<String> form = new java.util.ArrayList<>();
		// Resubmits the payment settings page as shown: every text field, every checked box, and
		// the PayPal UK Express box whether it is checked or not.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("type=\"(text|checkbox)\" name=\"(\\w+)\" value=\"([^\"]*)\"( checked)?")
				.matcher(StoreServer.get("/administrator/SettingsPaymentForm.do").body);
		while (m.find()) {
			if (m.group(1).equals("text") || m.group(4) != null || m.group(3).contains("PayPalUKExpressProcessor")) {
				form.addAll(java.util.Arrays.asList(m.group(2), m.group(3)));
			}
		}
		try {
			assertTrue(StoreServer.post("/administrator/SettingsPayment.do", form.toArray(new String[0])).body.contains("The settings were saved."));
			Cart.newVisitor();
			String token = toPayment();
			// The form's paymentFormCount is read from the hidden field just before its heading,
			// because its place depends on the saved list.
			String count = Cart.find("value=\"(\\d+)\"><input type=\"hidden\" name=\"csrfToken\" value=\"[^\"]*\">\\s*<h3>PayPalUKExpressForm", StoreServer.get("/CheckoutPaymentForm.do").body);
			Response sent = StoreServer.post("/PayPalExpressSet.do", "paymentFormCount", count, "csrfToken", token);
			// The express button goes straight to PayPalExpressSet.do, which cannot connect.
			assertTrue(sent.body, sent.body.contains("class=\"error\">Failed to connect to host"));
		} finally {
			// Puts back the class's own seven forms and processors.
			components(FORMS, PROCESSORS);
		}
	}

	@Test
	public void payflowProWithoutItsHostShowsTheGatewayReply() throws Exception {
		Cart.newVisitor();
		String[] card = card(toPayment(), "4111111111111111");
		// Form 4 is Payflow Pro, which points at port 1.
		card[1] = "4";
		Response sent = StoreServer.post("/CheckoutPayment.do", card);
		if (sent.body.contains("Confirm your order")) {
			sent = StoreServer.post("/CheckoutConfirm.do");
		}
		assertTrue(sent.body, sent.body.contains("processing your payment: Failed to connect to host") && sent.body.contains("<h2>Payment</h2>"));
	}

	@Test
	public void purchaseOrderNeedsThePermissionThenPaysAndCheckIsPending() throws Exception {
		String user = "po" + System.nanoTime() + "@example.com";
		Shopper.register(user, "Passw0rd1");
		String token = toPayment();
		// A registered shopper without canUsePO is refused a purchase order.
		Response refused = StoreServer.post("/CheckoutPayment.do", "paymentFormCount", "2", "csrfToken", token, "purchaseOrderNumber", "PO-7");
		assertTrue(refused.body, refused.body.contains("may not pay by purchase order"));
		// Granting canUsePO in the database and logging in again lets the purchase order through;
		// an empty number is refused first.
		Shopper.update("update sscCustomer set canUsePO = 1 where userName = ?", user);
		Shopper.login(user, "Passw0rd1");
		token = toPayment();
		Response noNumber = StoreServer.post("/CheckoutPayment.do", "paymentFormCount", "2", "csrfToken", token, "purchaseOrderNumber", "");
		assertTrue(noNumber.body, noNumber.body.contains("Purchase order number is required."));
		Response paid = StoreServer.post("/CheckoutPayment.do", "paymentFormCount", "2", "csrfToken", token, "purchaseOrderNumber", "PO-7");
		if (paid.body.contains("Confirm your order")) {
			paid = StoreServer.post("/CheckoutConfirm.do");
		}
		// The purchase order payment is recorded as Received for the full 15, with its number.
		String order = Shopper.query("select max(orderID) from sscPayment where processorClassName = ?", P + "BasicPaymentProcessor");
		assertEquals(paid.body, "Received", Shopper.query("select status from sscPayment where orderID = ?", order));
		assertEquals("15", Shopper.query("select amount from sscPayment where orderID = ?", order));
		assertEquals("PO-7", Shopper.query("select purchaseOrderNumber from sscPayment where orderID = ?", order));

		Cart.newVisitor();
		token = toPayment();
		// Form 1 is check; a new guest paying this way gets a Pending payment with a note in
		// value4.
		Response check = StoreServer.post("/CheckoutPayment.do", "paymentFormCount", "1", "csrfToken", token);
		if (check.body.contains("Confirm your order")) {
			StoreServer.post("/CheckoutConfirm.do");
		}
		String checkOrder = Shopper.query("select max(orderID) from sscPayment where processorClassName = ?", P + "CheckPaymentProcessor");
		assertEquals("Pending", Shopper.query("select status from sscPayment where orderID = ?", checkOrder));
		assertEquals("User elected to pay by check.", Shopper.query("select value4 from sscPayment where orderID = ?", checkOrder));
	}
}
