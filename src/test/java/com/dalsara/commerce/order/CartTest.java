/*
 * Checks the storefront cart over HTTP, with products, a coupon and a shipping method created once
 * for the class by the Cart helper. Most tests start a fresh visitor, add items and compare the
 * subtotal on the page with prices times quantities; some read orders and discounts straight from
 * the database. One test calls OrderProcessor directly through the server's business object
 * factory. Tests that switch a store setting on turn it off again in a finally block.
 */
package com.dalsara.commerce.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.Shopper;

/** The storefront cart: add, change quantities, edit one item, coupons, clear. */
public class CartTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		// The mug costs 10 and the plate 25; the sums below use these prices.
		Cart.product("CT-MUG", "Cart Mug", 10);
		Cart.product("CT-PLATE", "Cart Plate", 25);
		Cart.coupon("CT10", 10);
		Cart.shippingMethod("CT-POST", 5);
	}

	@Test
	public void theSavedCartCookieBringsTheCartBackInANewBrowserSession() throws Exception {
		// With automatic saving on, a new CookieManager given only the sscsctoken cookie plays a
		// new browser session that sends nothing else from the old one.
		Cart.setting("automaticallySaveLastCart", "1");
		java.net.CookieManager shared = (java.net.CookieManager) java.net.CookieHandler.getDefault();
		try {
			Cart.newVisitor();
			Cart.add("CT-PLATE", "3");
			java.net.CookieManager fresh = new java.net.CookieManager(null, java.net.CookiePolicy.ACCEPT_ALL);
			for (java.net.HttpCookie c : shared.getCookieStore().getCookies()) {
				if (c.getName().equals("sscsctoken")) {
					fresh.getCookieStore().add(new java.net.URI(StoreServer.url("/")), c);
				}
			}
			java.net.CookieHandler.setDefault(fresh);
			Response cart = StoreServer.get("/Cart.do");
			// Three plates at 25 make the 75 subtotal.
			assertTrue(cart.body, cart.body.contains("Cart Plate") && cart.body.contains("id=\"subtotal\">$75.00<"));
		} finally {
			// The shared cookie handler and the setting are put back even when the test fails.
			java.net.CookieHandler.setDefault(shared);
			Cart.setting("automaticallySaveLastCart", "0");
		}
	}

	@Test
	public void aSavedCartThatAddsNothingLeavesTheCartAsItWas() throws Exception {
		BusinessObjectFactory bof = (BusinessObjectFactory) StoreServer.system().get("bof");
		Order cart = bof.createObject(Order.class);
		bof.getUser().setOrder(cart);
		OrderProcessor processor = bof.createObject(OrderProcessor.class);
		// With no cart saved under the token, null comes back and the user's order must still be
		// the same object.
		assertNull(processor.loadSavedCartFromToken(Collections.singletonMap("autoSavedCartToken", "gone1")));
		assertSame(cart, bof.getUser().getOrder());
	}

	@Test
	public void aCustomerSavesTheCartAndAGuestIsAskedToLogIn() throws Exception {
		Cart.newVisitor();
		Cart.add("CT-MUG", "1");
		// A guest is asked to log in instead of having the cart saved.
		assertTrue(StoreServer.get("/SaveCart.do").body.contains("Please log in first."));
		Shopper.register("cart.saver@example.com", "secret12");
		Cart.add("CT-MUG", "1");
		assertTrue(StoreServer.get("/SaveCart.do").body.contains("Your cart was saved with your account."));
		// The saved cart is stored as an order with status Saved for that customer.
		assertEquals("Saved", Shopper.query("select o.status from sscOrder o join sscCustomer c on c.customerID = o.customerID where c.userName = ?", "cart.saver@example.com"));
	}

	@Test
	public void estimateShippingFromTheCart() throws Exception {
		Cart.setting("displayEstimatedShippingOnCartPage", "1");
		try {
			Cart.newVisitor();
			Cart.add("CT-MUG", "1");
			Response cart = StoreServer.post("/EstimatedShipping.do", "deliveryPostalCode", "78701", "deliveryState", "TX", "deliveryCountry", "US", "deliveryCity", "Austin");
			// The estimate lists the shipping method with its cost of 5.
			assertTrue(cart.body, cart.body.contains("CT-POST $5.00"));
		} finally {
			Cart.setting("displayEstimatedShippingOnCartPage", "0");
		}
	}

	@Test
	public void addTwoProductsChangeQuantitiesAndClear() throws Exception {
		Cart.newVisitor();
		// Two mugs at 10 and one plate at 25 make 45, and the order's quantity counts all three
		// items.
		Response cart = Cart.add("CT-MUG", "2", "CT-PLATE", "1");
		assertTrue(cart.body, cart.body.contains("Cart Mug") && cart.body.contains("id=\"subtotal\">$45.00<"));
		String order = Shopper.query("select orderID from sscOrderItem where code = 'CT-MUG' order by orderItemID desc");
		assertEquals("3", Shopper.query("select quantity from sscOrder where orderID = ?", order));

		String mug = Shopper.query("select orderItemID from sscOrderItem where orderID = ? and code = 'CT-MUG'", order);
		String plate = Shopper.query("select orderItemID from sscOrderItem where orderID = ? and code = 'CT-PLATE'", order);
		// Quantities are posted as repeated parallel fields, one group per item; the mug going to
		// 3 gives 30 + 25 = 55, with still two item rows.
		cart = StoreServer.post("/CartEdit.do", "orderItemIDs", mug, "orderProductCodes", "CT-MUG", "orderProductQuantities", "3",
				"orderItemIDs", plate, "orderProductCodes", "CT-PLATE", "orderProductQuantities", "1");
		assertTrue(cart.body, cart.body.contains("id=\"subtotal\">$55.00<"));
		assertEquals("3", Shopper.query("select quantity from sscOrderItem where orderID = ? and code = 'CT-MUG'", order));
		assertEquals("2", Shopper.query("select count(*) from sscOrderItem where orderID = ?", order));

		plate = Shopper.query("select orderItemID from sscOrderItem where orderID = ? and code = 'CT-PLATE'", order);
		assertTrue(StoreServer.get("/CartItemEditForm.do?orderItemID=" + plate).body.contains("Edit Cart Plate"));
		// The plate going to 2 gives 30 + 50 = 80.
		cart = StoreServer.post("/CartItemEdit.do", "orderItemID", plate, "orderProductCodes", "CT-PLATE", "orderProductQuantities", "2");
		assertTrue(cart.body, cart.body.contains("id=\"subtotal\">$80.00<"));

		cart = StoreServer.get("/CartClear.do");
		assertTrue(cart.body, cart.body.contains("Your cart is empty now.") && cart.body.contains("id=\"cartEmpty\""));
	}

	@Test
	public void anOptionalAttributeWithNoDefaultMayBeLeftEmpty() throws Exception {
		// A product with one attribute that has an option but no default is added without choosing
		// one; two cards at 3 make 6.
		Cart.product("CT-CARD", "Cart Card", 3);
		Shopper.update("INSERT INTO sscAttribute (attributeCode, attributeName) VALUES ('ctWrap', 'Wrapping')");
		Shopper.update("INSERT INTO sscOption (attributeID, optionCode, optionName) SELECT attributeID, 'ctGold', 'Gold' FROM sscAttribute WHERE attributeCode = 'ctWrap'");
		Shopper.update("INSERT INTO sscProductAttribute (productID, attributeID) SELECT p.productID, a.attributeID FROM sscProduct p, sscAttribute a WHERE p.code = 'CT-CARD' AND a.attributeCode = 'ctWrap'");
		Cart.newVisitor();
		Response cart = Cart.add("CT-CARD", "2");
		assertTrue(cart.body, cart.body.contains("Cart Card") && cart.body.contains("id=\"subtotal\">$6.00<"));
	}

	@Test
	public void couponGivesTheDiscountAndAWrongCodeItsMessage() throws Exception {
		Cart.newVisitor();
		Cart.add("CT-PLATE", "2");
		Response cart = StoreServer.post("/CartCoupon.do", "couponCode", "CT10");
		// Two plates make 50; after the coupon the subtotal shows 45 and the discount row holds 5.
		assertTrue(cart.body, cart.body.contains("The coupon code CT10 was applied.") && cart.body.contains("id=\"subtotal\">$45.00<"));
		String order = Shopper.query("select orderID from sscOrderDiscount where couponCode = 'CT10' order by orderDiscountID desc");
		assertEquals("5", Shopper.query("select total from sscOrderDiscount where orderID = ?", order));

		cart = StoreServer.post("/CartCoupon.do", "couponCode", "NOSUCH");
		assertTrue(cart.body, cart.body.contains("The coupon code NOSUCH does not apply to this order."));
	}

	@Test
	public void unknownProductOrNoQuantityComeBackWithTheFormsMessage() throws Exception {
		Cart.newVisitor();
		// A zero quantity is refused and the cart stays empty.
		Response cart = Cart.add("CT-MUG", "0");
		assertTrue(cart.body, cart.body.contains("A quantity above zero is required.") && cart.body.contains("id=\"cartEmpty\""));
		// An unknown product code comes back with its message in an error paragraph.
		Response unknown = StoreServer.post("/CartAdd.do", "orderProductCodes", "NO-SUCH", "orderProductQuantities", "1");
		assertTrue(unknown.body, unknown.body.contains("<p class=\"error\">Product not found: NO-SUCH</p>"));
	}
}
