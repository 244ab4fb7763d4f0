/*
 * Calls the return and callback addresses of Paypoint, CRE Secure, PayPal Express and
 * Authorize.Net DPM directly, as a gateway or a returning browser would, and checks the page each
 * one renders. The server is installed once for the class. paypointDigest switches the Paypoint
 * hash check through the administrator settings page, and the test that turns it on turns it off
 * again in finally. Several assertions also require that the body has no "Caused by", so a failure
 * must show as a page error and not as a trace.
 */
package com.dalsara.commerce.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;
import com.dalsara.commerce.order.Cart;

/** Posts that gateways send back to the store: refused when their check fails, never a stack trace. */
public class PaymentCallbackTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	/**
	 * on is "1" to turn the callback's hash check on and "0" to turn it off; the other fields are
	 * fixed values.
	 */
	static void paypointDigest(String on) throws Exception {
		StoreServer.loginAdministrator();
		StoreServer.post("/administrator/SettingsPaypoint.do", "paypointMerchant", "m1", "paypointCallback", "cb",
				"paypointDeferred", "false", "paypointTestStatus", "true", "paypointUseDigest", on, "paypointRemotePassword", "secret");
	}

	@Test
	public void paypointCallbackIsRefusedWithoutTransactionOrderOrRightHash() throws Exception {
		// With no trans_id the callback stops at the missing-ID message before it looks up any
		// order.
		Response none = StoreServer.get("/PaypointCallback.do?code=A");
		assertTrue(none.body, none.body.contains("The Paypoint transaction ID is missing. is required."));
		// trans_id 5 names no order, so the order check refuses it.
		Response noOrder = StoreServer.get("/PaypointCallback.do?trans_id=5&code=A");
		assertTrue(noOrder.body, noOrder.body.contains("Invalid order id."));
		paypointDigest("1");
		try {
			// With the digest on, the hash error appears in place of "Invalid order id.", which
			// shows the hash is checked before the order is looked up.
			Response badHash = StoreServer.get("/PaypointCallback.do?trans_id=5&code=A&hash=0123");
			assertTrue(badHash.body, badHash.body.contains("failed its security check"));
		} finally {
			paypointDigest("0");
		}
	}

	@Test
	public void paypointCallbackForTheCartsOrderPaysAndCompletesIt() throws Exception {
		Cart.product("PP-WIDGET", "Paypoint Widget", 8);
		Cart.newVisitor();
		Cart.add("PP-WIDGET", "1");
		// Adding to the cart has just created this visitor's order, so the newest orderID is taken
		// as the cart's.
		String order = Shopper.query("select max(orderID) from sscOrder");
		// Paying 1.00 against the 8.00 total is refused, and no payment row is written, so value1
		// stays null.
		Response underpaid = StoreServer.get("/PaypointCallback.do?trans_id=" + order + "&code=A&amount=1.00");
		assertTrue(underpaid.body, underpaid.body.contains("Invalid payment amount."));
		assertNull(Shopper.query("select value1 from sscPayment where orderID = ?", order));
		// Code N is a decline, and the gateway's own message is shown to the shopper.
		Response declined = StoreServer.get("/PaypointCallback.do?trans_id=" + order + "&code=N&message=Card+declined");
		assertTrue(declined.body, declined.body.contains("Card declined"));
		// Code A with the full 8.00 records the payment under "paypoint" and sets the order's
		// completion time.
		Response paid = StoreServer.get("/PaypointCallback.do?trans_id=" + order + "&code=A&amount=8.00");
		assertTrue(paid.body, paid.body.contains("id=\"orderNumber\""));
		assertEquals("paypoint", Shopper.query("select value1 from sscPayment where orderID = ?", order));
		assertNotNull(Shopper.query("select completed from sscOrder where orderID = ?", order));
	}

	@Test
	public void creSecureAndPayPalReturnsEndOnTheTimeOutOrTheGatewaysError() throws Exception {
		Cart.newVisitor();
		// A fresh visitor has no checkout in the session, so both CRE Secure pages report a
		// timeout.
		assertTrue(StoreServer.post("/CRESecureComplete.do", "transId", "1").body.contains("Your session has timed out."));
		assertTrue(StoreServer.get("/CRESecureInvoice.do").body.contains("Your session has timed out."));
		Response paypal = StoreServer.get("/PayPalExpressSet.do");
		// With an empty cart, the PayPal start page renders at status 200 under its own path, with
		// no redirect.
		assertTrue(paypal.body, paypal.status == 200 && paypal.path.equals("/PayPalExpressSet.do"));
		Cart.product("PX-WIDGET", "PayPal Widget", 6);
		Cart.add("PX-WIDGET", "1");
		// Once the cart holds an item, the request goes on to PayPal, which cannot be reached; the
		// error must show without a stack trace.
		Response unreachable = StoreServer.get("/PayPalExpressSet.do");
		assertTrue(unreachable.body, unreachable.body.contains("class=\"error\">") && !unreachable.body.contains("Caused by"));
		Response back = StoreServer.get("/PayPalExpressReturn.do?token=T1&PayerID=P1");
		assertTrue(back.body, back.body.contains("class=\"error\">") && !back.body.contains("Caused by"));
		// With a tokenId present, the CRE Secure completion returns to the checkout page and not
		// to the timeout.
		Response cre = StoreServer.post("/CRESecureComplete.do", "transId", "1", "tokenId", "tok1");
		assertTrue(cre.body, cre.body.contains("<h2>Check out</h2>"));
	}

	@Test
	public void dpmRelayWithWrongHashSendsTheBrowserBackAndTheReturnShowsTheError() throws Exception {
		// The relay carries x_MD5_Hash "BAD", which cannot match, so verification fails.
		Response relay = StoreServer.post("/AuthorizeNetDPMRelayResponse.do", "x_response_code", "1", "x_response_reason_code", "1",
				"x_response_reason_text", "approved", "x_trans_id", "77", "x_amount", "10.00", "x_invoice_num", "1", "x_MD5_Hash", "BAD");
		assertTrue(relay.body, relay.body.contains("/AuthorizeNetDPM.do?"));
		assertTrue(relay.body, relay.body.contains("Unable to verify MD5 value."));
		// Takes the path after the host from the redirect's url= attribute and decodes &amp;, so
		// it can be requested as the browser would; spaces become + in the query string.
		String back = relay.body.replaceAll("(?s).*url=[^/]*//[^/]*(/AuthorizeNetDPM.do[^\"]*)\".*", "$1").replace("&amp;", "&");
		Response ret = StoreServer.get(back.replace(" ", "+"));
		assertTrue(ret.body, ret.status == 200 && ret.body.contains("class=\"error"));
	}
}
