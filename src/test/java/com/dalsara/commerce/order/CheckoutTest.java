/*
 * Walks through checkout as a browser would, using StoreServer's session and Cart's helpers, and
 * then checks the order rows written to the database. install adds two products, a 20 percent
 * coupon and a flat-rate shipping method that all the tests share. Each test starts with
 * Cart.newVisitor, so no cart or log-in carries over from another test. Tests that switch a store
 * setting on switch it off again in finally, so the setting does not carry over to other tests.
 */
package com.dalsara.commerce.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;
import com.dalsara.commerce.email.EmailAdminTest;

/** The multi-step checkout: log-in choice, addresses, shipping, payment by check, confirmation. */
public class CheckoutTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		Cart.product("CO-LAMP", "Checkout Lamp", 40);
		Cart.product("CO-BULB", "Checkout Bulb", 5);
		Cart.coupon("CO20", 20);
		Cart.shippingMethod("CO-GROUND", 7.5);
	}

	/**
	 * The address form as name and value pairs. deliveryUseBilling copies the billing address to
	 * delivery, so the postal code later checked in sscOrderDelivery is this one; an empty postal
	 * code triggers the required-field message.
	 */
	static String[] address(String token, String postalCode) {
		return new String[] {"csrfToken", token, "billingFirstName", "Ann", "billingLastName", "Lee", "billingAddress1", "1 Main St",
				"billingCity", "Austin", "billingState", "TX", "billingPostalCode", postalCode, "billingCountry", "US",
				"billingEmail1", "ann.lee@example.com", "deliveryUseBilling", "true"};
	}

	@Test
	public void newCustomerRegistersAndChecksOutWithADeliveryAddressShippingAndACheck() throws Exception {
		EmailAdminTest.startMailServer();
		Cart.newVisitor();
		Cart.add("CO-LAMP", "1", "CO-BULB", "2");
		StoreServer.post("/CartCoupon.do", "couponCode", "CO20");
		// The csrfToken from the checkout page is reused for every later form in this session.
		String token = Cart.find("name=\"csrfToken\" value=\"([^\"]*)\"", StoreServer.get("/Checkout.do").body);
		Response page = StoreServer.post("/CheckoutRegister.do", "csrfToken", token, "userName", "new.buyer@example.com",
				"email1", "new.buyer@example.com", "decryptedPassword", "secret12", "confirmPassword", "secret12");
		assertTrue(page.body, page.body.contains("<h2>Addresses</h2>"));

		page = StoreServer.post("/CheckoutAddresses.do", address(token, ""));
		assertTrue(page.body, page.body.contains("Billing address: Postal code is required.") && page.body.contains("<h2>Addresses</h2>"));

		page = StoreServer.post("/CheckoutAddresses.do", address(token, "78701"));
		assertTrue(page.body, page.body.contains("<h2>Shipping</h2>") && page.body.contains("CO-GROUND"));
		page = StoreServer.post("/CheckoutShipping.do", "shippingOption", "BasicShippingProcessor|CO-GROUND");
		// One lamp at 40 plus two bulbs at 5 comes to 50; 20 percent off leaves 40, and 7.50
		// shipping makes 47.50.
		assertTrue(page.body, page.body.contains("<h2>Payment</h2>") && page.body.contains("id=\"total\">$47.50<"));
		page = StoreServer.post("/CheckoutPayment.do", "paymentFormCount", "1", "csrfToken", token);
		assertTrue(page.body, page.body.contains("Confirm your order"));
		page = StoreServer.post("/CheckoutConfirm.do");
		String number = Cart.find("id=\"orderNumber\">(\\d+)<", page.body);
		assertNotNull(page.body, number);

		String order = Shopper.query("select orderID from sscOrder where orderNumber = ?", number);
		assertEquals("Received", Shopper.query("select status from sscOrder where orderID = ?", order));
		assertEquals("new.buyer@example.com", Shopper.query("select c.userName from sscOrder o join sscCustomer c on c.customerID = o.customerID where o.orderID = ?", order));
		assertEquals("47.5", Shopper.query("select total from sscOrder where orderID = ?", order));
		assertEquals("78701", Shopper.query("select postalCode from sscOrderDelivery where orderID = ?", order));
		assertEquals("2", Shopper.query("select count(*) from sscOrderItem where orderID = ?", order));
		assertEquals("CO20", Shopper.query("select couponCode from sscOrderDiscount where orderID = ?", order));
		assertEquals("47.5", Shopper.query("select amount from sscPayment where orderID = ?", order));
		assertEquals("ann.lee@example.com", Shopper.query("select toEmails from sscEmail where type = ?", "orderConfirmation-" + number));
		String mail = "";
		// The confirmation mail is sent in the background, so the test polls the mail server up to
		// 50 times, sleeping 100 ms after each try.
		for (int i = 0; i < 50 && !mail.contains("Thank you for your order " + number); i++, Thread.sleep(100)) mail = EmailAdminTest.received("ann.lee@example.com");
		assertTrue(mail, mail.contains("Subject: Order " + number + " confirmation") && mail.contains("Thank you for your order " + number));
		assertTrue(StoreServer.get("/Cart.do").body.contains("id=\"cartEmpty\""));
		StoreServer.loginAdministrator();
		StoreServer.post("/administrator/AddItemProcess.do", "orderID", order, "orderProductCodes", "CO-BULB", "orderProductQuantities", "1");
		// Adding a third bulb raises the goods to 55, the coupon now takes 11, and 44 plus 7.5
		// shipping gives 51.5, which shows the discount is recomputed on the changed order.
		assertEquals("51.5 CO20 11", Shopper.query("select concat(o.total, ' ', d.couponCode, ' ', d.total) from sscOrder o join sscOrderDiscount d on d.orderID = o.orderID where o.orderID = ?", order));
	}

	@Test
	public void stockIsCheckedWhenAddingAndGoesDownWhenTheOrderCompletes() throws Exception {
		Cart.product("CO-VASE", "Checkout Vase", 12);
		// One SKU with 3 in stock and tracking on; the store-wide trackInventory setting is
		// switched on next.
		Shopper.update("INSERT INTO sscSKU (productID, skuNumber, inventoryLevel, trackInventory) SELECT productID, 'CO-VASE-1', 3, 1 FROM sscProduct WHERE code = 'CO-VASE'");
		Cart.setting("trackInventory", "1");
		try {
			Cart.newVisitor();
			Response cart = Cart.add("CO-VASE", "5");
			// A request for 5 is cut to the 3 in stock, and 3 times 12 gives 36.00.
			assertTrue(cart.body, cart.body.contains("Only 3 of CO-VASE are in stock; the quantity was changed.") && cart.body.contains("$36.00"));
			StoreServer.post("/CartEdit.do", "orderItemIDs", Shopper.query("select max(orderItemID) from sscOrderItem"),
					"orderProductCodes", "CO-VASE", "orderProductQuantities", "2");
			assertNotNull(Cart.find("id=\"orderNumber\">(\\d+)<", Cart.checkOut("CO-GROUND").body));
			// The order of 2 completes and stock drops from 3 to 1, so the next add of 2 is cut
			// again.
			assertEquals("1", Shopper.query("select inventoryLevel from sscSKU where skuNumber = 'CO-VASE-1'"));
			assertTrue(Cart.add("CO-VASE", "2").body.contains("Only 1 of CO-VASE are in stock"));
		} finally {
			Cart.setting("trackInventory", "0");
		}
	}

	@Test
	public void onePageCheckoutTakesAddressesShippingAndPaymentInOnePost() throws Exception {
		Cart.setting("useCheckoutCombo", "1");
		try {
			Cart.newVisitor();
			Cart.add("CO-BULB", "4");
			assertTrue(StoreServer.get("/CheckoutDeclineLogin.do").body.contains("CO-GROUND"));
			String[] address = address(Cart.find("name=\"csrfToken\" value=\"([^\"]*)\"", StoreServer.get("/CheckoutComboForm.do").body), "78701");
			// Appends the shipping and payment fields to the address pairs, so the combined form
			// gets everything in one post.
			String[] form = java.util.Arrays.copyOf(address, address.length + 4);
			System.arraycopy(new String[] {"shippingOption", "BasicShippingProcessor|CO-GROUND", "paymentFormCount", "1"}, 0, form, address.length, 4);
			assertTrue(StoreServer.post("/CheckoutCombo.do", form).body.contains("Confirm your order"));
			String number = Cart.find("id=\"orderNumber\">(\\d+)<", StoreServer.post("/CheckoutConfirm.do").body);
			// Four bulbs at 5 come to 20, plus 7.5 shipping.
			assertEquals("27.5", Shopper.query("select total from sscOrder where orderNumber = ?", number));
		} finally {
			Cart.setting("useCheckoutCombo", "0");
		}
	}

	@Test
	public void checkoutWithAnEmptyCartGoesBackToTheCart() throws Exception {
		Cart.newVisitor();
		assertTrue(StoreServer.get("/Checkout.do").body.contains("id=\"cartEmpty\""));
	}
}
