/*
 * Checks that moving an order to Shipped in the administrator's order editor captures payment
 * through the processor named on its payment, and what happens when that capture fails. Before the
 * tests the class turns on capture on status change and blocking on failure, and afterwards it
 * turns both off. ship inserts an order and a Received payment straight into the database, submits
 * the editor, and reads back both statuses.
 */
package com.dalsara.commerce.payment;

import static com.dalsara.commerce.customer.Shopper.query;
import static com.dalsara.commerce.customer.Shopper.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.order.Cart;

/** Capture through the processor that took the payment when the administrator changes the order to the capture status. */
public class PaymentCaptureTest {
	/**
	 * Package prefix for the short processor names given to ship.
	 */
	static final String P = "com.dalsara.commerce.businessobjects.payment.";

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		StoreServer.loginAdministrator();
		settings("1", "1", "0");
	}

	@AfterClass
	public static void restore() throws Exception {
		settings("0", "0", "0");
	}

	/**
	 * The flags come in order: capture on status change, block the change if capture fails, and
	 * capture prior CRE Secure authorizations through CIM. The capture status is fixed at Shipped.
	 */
	static void settings(String capture, String prevent, String viaCIM) throws Exception {
		StoreServer.post("/administrator/SettingsEmail.do", "capturePaymentsWhenOrderStatusChanges", capture, "orderStatusForCapturingPayments", "Shipped",
				"preventStatusChangeIfPaymentCaptureFails", prevent, "creSecureCapturePriorAuthPaymentsViaCIM", viaCIM);
	}

	/**
	 * Each ship call adds one before using it, so every inserted order in a run gets its own
	 * number, starting at 78001.
	 */
	static int n = 78000;

	static String[] ship(String processor) throws Exception {
		// The value update returns is used as the new row's ID for the payment row and the editor
		// post.
		String order = "" + update("insert into sscOrder (orderNumber, total, status, created) values (" + (++n) + ", 9, 'Pending', now())");
		String payment = "" + update("insert into sscPayment (orderID, amount, status, created, processorClassName) values (" + order + ", 9, 'Received', now(), '" + P + processor + "')");
		Response r = StoreServer.post("/administrator/OrderEdit.do", "orderID", order, "firstName", "Cy", "lastName", "Capture",
				"email1", "cy@example.com", "status", "Shipped", "country", "US");
		// Returns the editor page, then the order status, then the payment status.
		return new String[] {r.body, query("select status from sscOrder where orderID=" + order), query("select status from sscPayment where paymentID=" + payment)};
	}

	@Test
	public void captureRunsThroughThePaymentsProcessorOnTheStatusChange() throws Exception {
		// With the AIM processor the order ships, while its payment stays Received.
		String[] aim = ship("AuthorizeNetProcessor");
		assertEquals("Shipped", aim[1]);
		assertEquals("Received", aim[2]);
		// CRE Secure capture fails here, so with blocking on, the order stays Pending and the
		// editor shows the error with Pending still selected.
		String[] failed = ship("cresecure.CRESecureProcessorImpl");
		assertTrue(failed[0], failed[0].contains("<p class=\"error\">") && failed[0].contains("name=\"status\" value=\"Pending\""));
		assertEquals("Pending", failed[1]);
		// With blocking off, the same failure no longer stops the change; blocking goes back on at
		// once for the other test.
		settings("1", "0", "0");
		String[] kept = ship("cresecure.CRESecureProcessorImpl");
		settings("1", "1", "0");
		assertEquals("Shipped", kept[1]);
	}

	@Test
	public void orderPaidThroughThePaypointCallbackShipsWithNothingToCapture() throws Exception {
		Cart.product("PP-CAPTURE", "Paypoint Capture", 9);
		Cart.newVisitor();
		Cart.add("PP-CAPTURE", "1");
		String order = query("select max(orderID) from sscOrder");
		// The callback pays the order in full, and shipping then succeeds even with capture on.
		StoreServer.get("/PaypointCallback.do?trans_id=" + order + "&code=A&amount=9.00");
		StoreServer.loginAdministrator();
		Response r = StoreServer.post("/administrator/OrderEdit.do", "orderID", order, "firstName", "Cy", "lastName", "Capture",
				"email1", "cy@example.com", "status", "Shipped", "country", "US");
		assertEquals(r.body, "Shipped", query("select status from sscOrder where orderID=" + order));
	}
}
