/*
 * Before the tests run, places one guest order through Cart: three cups at 8 plus 2 shipping, for
 * an order total of 26.0. number and order hold that order's number and database ID for every
 * test, and the administrator stays logged in afterwards. The tests change this shared order's
 * status and item rather than working on rows of their own.
 */
package com.dalsara.commerce.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;

/** The administrator's work on a placed order: list, delivery, status, item, invoice. */
public class OrderAdminTest {

	/**
	 * number is the value the pages show; order is the orderID used in forms and queries.
	 */
	static String number, order;

	@BeforeClass
	public static void placeAnOrder() throws Exception {
		StoreServer.install();
		Cart.product("OA-CUP", "Admin Cup", 8);
		Cart.shippingMethod("OA-POST", 2);
		Cart.newVisitor();
		Cart.add("OA-CUP", "3");
		number = Cart.find("id=\"orderNumber\">(\\d+)<", Cart.checkOut("OA-POST").body);
		order = Shopper.query("select orderID from sscOrder where orderNumber = ?", number);
		StoreServer.loginAdministrator();
	}

	@Test
	public void theOrderIsInTheListWithItsTotalAndItsInvoice() throws Exception {
		Response list = StoreServer.get("/administrator/Order.do");
		assertTrue(list.body, list.body.contains(">" + number + "</a>") && list.body.contains("<td class=\"total\">26.0</td>"));
		Response invoice = StoreServer.get("/administrator/Invoice.do?orderNumber=" + number);
		assertTrue(invoice.body, invoice.body.contains("Admin Cup") && invoice.body.contains("id=\"total\">26.0<"));
	}

	@Test
	public void deliveryWithATrackingNumberAndTheStatusOfTheSelectedOrders() throws Exception {
		// Adds a delivery with a tracking number, which the order's delivery list must then show.
		Response added = StoreServer.post("/administrator/OrderDeliveryAdd.do", "orderID", order, "trackingNumber", "1ZTRACK", "status", "Shipped");
		assertTrue(added.body, added.body.contains("The record was added."));
		assertTrue(StoreServer.get("/administrator/OrderDelivery.do?orderID=" + order).body.contains("1ZTRACK"));
		Response changed = StoreServer.post("/administrator/OrderProcessSelected.do", "selectedID", order, "withSelectedAction", "Change",
				"withSelectedStatus", "Shipped", "withSelectedPrint", "", "withSelectedEmail", "");
		assertTrue(changed.body, changed.body.contains("The records were saved."));
		assertEquals("Shipped", Shopper.query("select status from sscOrder where orderID = ?", order));
		// the status e-mail is written by a background thread
		for (int i = 0; i < 50 && Shopper.query("select toEmails from sscEmail where type = 'orderShipped'") == null; i++) {
			Thread.sleep(100);
		}
		// The expected recipient is the billing e-mail that Cart.checkOut takes from
		// CheckoutTest.address.
		assertEquals("ann.lee@example.com", Shopper.query("select toEmails from sscEmail where type = 'orderShipped'"));
	}



	@Test
	public void itemQuantityMustBeAWholeNumber() throws Exception {
		String item = Shopper.query("select orderItemID from sscOrderItem where orderID = ?", order);
		String delivery = Shopper.query("select orderDeliveryID from sscOrderItem where orderItemID = ?", item);
		// The item's edit form as name and value pairs, with the quantity's value at index 11.
		String[] form = {"orderItemID", item, "orderID", order, "orderDeliveryID", delivery, "code", "OA-CUP", "name", "Admin Cup",
				"quantity", "two", "unitPrice", "8", "total", "32", "productID", "0", "isActive", "true"};
		assertTrue(StoreServer.post("/administrator/OrderItemEdit.do", form).body.contains("two is not a whole number."));
		// Replaces the quantity's value with a whole number so the same form saves.
		form[11] = "4";
		assertTrue(StoreServer.post("/administrator/OrderItemEdit.do", form).body.contains("The record was saved."));
		assertEquals("4", Shopper.query("select quantity from sscOrderItem where orderItemID = ?", item));
	}
}
