/*
 * Runs a guest checkout through the store's web pages and checks the total on the payment page. A
 * one-time setup, logged in as administrator, adds a taxed mug at 30, a price-table shipping
 * method with two rates and a 7 percent Texas tax. checkOut then goes through the cart, the guest
 * choice, the address page and the shipping page in that order. The test reads the total once for
 * a taxed state and once for an untaxed one.
 */
package com.dalsara.commerce.shipping;

import static com.dalsara.commerce.tax.BasicTaxRateTest.usState;
import static com.dalsara.commerce.customer.Shopper.query;
import static com.dalsara.commerce.customer.Shopper.update;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.order.Cart;

/** At checkout the store's own rates price the shipping and a state's tax rate taxes deliveries to that state. */
public class CheckoutShippingAndTaxTest {

	/**
	 * The method's code, not its ID, because the shipping page lists the code and the chosen
	 * option value is built from it.
	 */
	private static String ground;

	@BeforeClass
	public static void catalogRatesAndTax() throws Exception {
		StoreServer.install();
		StoreServer.loginAdministrator();
		update("INSERT INTO sscProduct (code, name, unitPrice, unitCost, weight, isActive, isTaxed) VALUES ('ST-MUG', 'Mug', 30, 1, 1, 1, 1)");
		String id = ShippingMethodTest.addMethod("Ground Checkout", "priceTable");
		// Subtotals from 0 to 50 ship for 5; from 50.01 up they ship for 9, the ceiling of 0
		// leaving that rate open above, as the 60 cart below expects.
		ShippingMethodTest.addRate(id, "0", "50", "5");
		ShippingMethodTest.addRate(id, "50.01", "0", "9");
		ground = query("SELECT code FROM sscShippingMethod WHERE shippingMethodID = ?", id);
		String[] tx = usState("TX");
		StoreServer.post("/administrator/BasicTaxAdd.do", "countryID", tx[0], "stateID", tx[1], "city", "[Any]",
				"postalCode", "[Any]", "rate", "7", "isActive", "true");
	}

	/** The payment page of a guest checkout of mugs delivered to a state, with the method "Ground Checkout". */
	private Response checkOut(String mugs, String state, String postalCode) throws Exception {
		Cart.newVisitor();
		Cart.add("ST-MUG", mugs);
		StoreServer.get("/CheckoutDeclineLogin.do");
		// With deliveryUseBilling set, the billing state is also the delivery state, and that
		// state picks the tax rate.
		Response shipping = StoreServer.post("/CheckoutAddresses.do", "csrfToken", Cart.token(), "billingFirstName", "Al",
				"billingLastName", "Ko", "billingAddress1", "1 Main St", "billingCity", "Town", "billingState", state,
				"billingPostalCode", postalCode, "billingCountry", "US", "billingEmail1", "al.ko@example.com", "deliveryUseBilling", "true");
		// The method must be on offer for this address before it can be chosen on the next post.
		assertTrue(shipping.body, shipping.body.contains(ground));
		return StoreServer.post("/CheckoutShipping.do", "shippingOption", "BasicShippingProcessor|" + ground);
	}

	@Test
	public void theRateTheCartFallsInAndTheStateTaxMakeTheTotal() throws Exception {
		// One mug: 30 + 5 shipping + 7% of 30 (2.10) = 37.10, so tax is expected on the goods
		// only, not on shipping.
		Response taxed = checkOut("1", "TX", "78701");
		assertTrue(taxed.body, taxed.body.contains("id=\"total\">$37.10<"));
		// Two mugs: 60 falls in the rate from 50.01 up, so 60 + 9 = 69.00, with no Washington tax
		// set up here.
		Response untaxed = checkOut("2", "WA", "98101");
		assertTrue(untaxed.body, untaxed.body.contains("id=\"total\">$69.00<"));
	}
}
