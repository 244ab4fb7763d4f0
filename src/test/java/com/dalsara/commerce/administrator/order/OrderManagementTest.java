/*
 * Tests administrator changes to placed orders through the actions the order editor calls, and
 * checks order totals in the database. The class sets up a mug priced 10, a pen priced 3 and a
 * shipping method costing 2. Orders are placed as storefront visitors through the Cart helpers,
 * then changed after logging in as administrator. The tests also cover an order made from the
 * administrator's own form and completed by a payment, and the lookups the editor uses.
 */
package com.dalsara.commerce.administrator.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;
import com.dalsara.commerce.order.Cart;

/** The administrator edits orders through the storefront machinery: items, addresses, shipping, payment. */
public class OrderManagementTest {

	@BeforeClass
	public static void catalog() throws Exception {
		StoreServer.install();
		Cart.product("OM-MUG", "Manage Mug", 10);
		Cart.product("OM-PEN", "Manage Pen", 3);
		Cart.shippingMethod("OM-POST", 2);
	}

	@Test
	public void anItemAddedToAPlacedOrderChangesItsTotal() throws Exception {
		Cart.newVisitor();
		Cart.add("OM-MUG", "1");
		// Checks out with the mug, then reads the order number from the confirmation page.
		String number = Cart.find("id=\"orderNumber\">(\\d+)<", Cart.checkOut("OM-POST").body);
		String order = Shopper.query("select orderID from sscOrder where orderNumber = ?", number);
		// 10 for the mug plus 2 for shipping gives 12.
		assertEquals(12, Double.parseDouble(Shopper.query("select total from sscOrder where orderID = ?", order)), 0.001);
		StoreServer.loginAdministrator();
		Response added = StoreServer.post("/administrator/AddItemProcess.do", "orderID", order, "orderProductCodes", "OM-PEN", "orderProductQuantities", "2");
		assertTrue(added.body, added.body.contains("2 x OM-PEN Manage Pen 6.0"));
		// Two pens at 3 add 6, so the total rises from 12 to 18.
		assertEquals(18, Double.parseDouble(Shopper.query("select total from sscOrder where orderID = ?", order)), 0.001);
		// Shipping options are listed as the processor name and the method code, joined by a
		// vertical bar.
		assertTrue(StoreServer.get("/administrator/LoadShippingOptions.do?orderID=" + order).body.contains("BasicShippingProcessor|OM-POST"));
	}

	@Test
	public void anItemAndACouponAddedToAPlacedOrderAreRemovedAgain() throws Exception {
		// Creates a coupon named OM-HALF with the value 50.
		Cart.coupon("OM-HALF", 50);
		Cart.newVisitor();
		Cart.add("OM-MUG", "1");
		String number = Cart.find("id=\"orderNumber\">(\\d+)<", Cart.checkOut("OM-POST").body);
		String order = Shopper.query("select orderID from sscOrder where orderNumber = ?", number);
		String total = "select total from sscOrder where orderID = ?";
		StoreServer.loginAdministrator();
		StoreServer.post("/administrator/AddItemProcess.do", "orderID", order, "orderProductCodes", "OM-PEN", "orderProductQuantities", "2");
		assertEquals(18, Double.parseDouble(Shopper.query(total, order)), 0.001);
		Response page = StoreServer.post("/administrator/AddCouponProcess.do", "orderID", order, "couponCode", "OM-HALF");
		assertTrue(page.body, page.body.contains("Coupon OM-HALF"));
		// Halving the 16 in items gives 8, and the 2 for shipping is not halved, so the total is
		// 10.
		assertEquals(10, Double.parseDouble(Shopper.query(total, order)), 0.001);
		StoreServer.post("/administrator/RemoveCouponProcess.do", "orderID", order, "couponCode", "OM-HALF");
		// Removing the coupon restores 18, and removing the pen below brings it back to 12.
		assertEquals(18, Double.parseDouble(Shopper.query(total, order)), 0.001);
		String item = Shopper.query("select orderItemID from sscOrderItem where orderID = ? and code = 'OM-PEN'", order);
		page = StoreServer.post("/administrator/RemoveItemProcess.do", "orderID", order, "orderItemID", item);
		assertTrue(page.body, !page.body.contains("OM-PEN"));
		assertEquals(12, Double.parseDouble(Shopper.query(total, order)), 0.001);
	}

	@Test
	public void anOrderAddedByTheAdministratorIsCompletedByTakingAPayment() throws Exception {
		StoreServer.loginAdministrator();
		String order = Cart.find("name=\"orderID\" value=\"(\\d+)\"", StoreServer.get("/administrator/OrderAddForm.do").body);
		StoreServer.post("/administrator/AddItemProcess.do", "orderID", order, "orderProductCodes", "OM-MUG", "orderProductQuantities", "1");
		// Gives the billing address, uses it for delivery, and picks the shipping option in the
		// processor|code form that LoadShippingOptions lists.
		StoreServer.post("/administrator/EditOrderAddresses.do", "orderID", order, "billingFirstName", "Bo", "billingLastName", "Admin",
				"billingAddress1", "2 Side St", "billingCity", "Austin", "billingState", "TX", "billingPostalCode", "78701",
				"billingCountry", "US", "billingEmail1", "bo@example.com", "deliveryUseBilling", "true", "shippingOption", "BasicShippingProcessor|OM-POST");
		// Taking a payment marks the order completed and records a payment of 12: the mug at 10
		// plus shipping at 2.
		StoreServer.post("/administrator/ProcessPayment.do", "orderID", order, "paymentFormCount", "1");
		assertNotNull(Shopper.query("select completed from sscOrder where orderID = ?", order));
		assertEquals(12, Double.parseDouble(Shopper.query("select amount from sscPayment where orderID = ?", order)), 0.001);
	}

	@Test
	public void lookupsForOrderEditing() throws Exception {
		StoreServer.loginAdministrator();
		Cart.coupon("OM-TEN", 10);
		// Coupons are listed by code and name, followed by "off".
		assertTrue(StoreServer.get("/administrator/LoadAllCoupons.do").body.contains("OM-TEN OM-TEN off"));
		assertTrue(StoreServer.get("/administrator/LoadProductNamesCodesIDs.do").body.contains("OM-MUG Manage Mug"));
		assertTrue(StoreServer.get("/administrator/LoadProduct.do?orderProductCodes=OM-PEN&orderProductQuantities=1").body.contains("OM-PEN Manage Pen 3.0"));
		// A code that matches no product yields a not-found message rather than a product line.
		assertTrue(StoreServer.get("/administrator/LoadProduct.do?orderProductCodes=OM-NONE&orderProductQuantities=1").body.contains("OM-NONE was not found."));
	}
}
