/*
 * Exercises the Authorize.Net API processor and its stored-card pages against a gateway address
 * that refuses connections. authorizeNet is the helper the other payment test classes also use to
 * save the Authorize.Net settings, and both overloads log the administrator out after saving. The
 * class activates only the check form, the Authorize.Net form, and the check and API processors.
 * restore switches profiles off and then calls PaymentCheckoutTest.restore.
 */
package com.dalsara.commerce.payment;

import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;
import com.dalsara.commerce.order.Cart;

/** The Authorize.Net API processor (anet SDK): no gateway is reachable here, so each job ends on the processor's error. */
public class PaymentProfilesTest {

	static void authorizeNet(String profiles) throws Exception {
		// The default gateway is port 1 on the loopback host, where every connection is refused.
		authorizeNet(profiles, "http://127.0.0.1:1/gateway");
	}

	static void authorizeNet(String profiles, String url) throws Exception {
		StoreServer.loginAdministrator();
		// profiles, "1" or "0", sets all three stored-card switches together; the DPM login ID and
		// MD5 key are the fixed values the DPM checkout test signs with.
		StoreServer.post("/administrator/SettingsAuthorizeNet.do", "authorizeNetURL", url, "authorizeNetLoginID", "l",
				"authorizeNetTxKey", "k", "authorizeNetTxType", "AUTH_CAPTURE", "authorizeNetTestRequest", "1", "authorizeNetIntegrationMethod", "AIM",
				"authorizeNetEnableCustomerProfiles", profiles, "authorizeNetAllowManageProfiles", profiles, "authorizeNetAllowDeleteProfiles", profiles, "authorizeNetDPMLoginID", "dpmlogin", "authorizeNetDPMMD5Key", "dpmsecret");
		// Logging out after saving keeps the administrator session from carrying into the shopper
		// steps that follow.
		StoreServer.get("/administrator/Logout.do");
	}

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		// A 12.00 widget and 3.00 shipping, kept apart from the checkout class's items.
		Cart.product("API-WIDGET", "Api Widget", 12);
		Cart.shippingMethod("API-SHIP", 3);
		PaymentCheckoutTest.components(PaymentCheckoutTest.F + "CheckPaymentForm," + PaymentCheckoutTest.F + "AuthorizeNetForm",
				PaymentCheckoutTest.P + "CheckPaymentProcessor," + PaymentCheckoutTest.P + "AuthorizeNetAPIProcessor");
	}

	@AfterClass
	public static void restore() throws Exception {
		authorizeNet("0");
		PaymentCheckoutTest.restore();
	}

	@Test
	public void cardPaymentThroughTheApiEndsOnTheProcessingError() throws Exception {
		authorizeNet("0");
		Cart.newVisitor();
		StoreServer.get("/CartClear.do");
		Cart.add("API-WIDGET", "1");
		StoreServer.get("/CheckoutDeclineLogin.do");
		String token = Cart.token();
		StoreServer.post("/CheckoutAddresses.do", "csrfToken", token, "billingFirstName", "Cy", "billingLastName", "Api", "billingAddress1", "3 Oak St",
				"billingCity", "Austin", "billingState", "TX", "billingPostalCode", "78701", "billingCountry", "US",
				"billingEmail1", "cy.api@example.com", "deliveryUseBilling", "true");
		StoreServer.post("/CheckoutShipping.do", "shippingOption", "BasicShippingProcessor|API-SHIP");
		String[] card = PaymentCheckoutTest.card(token, "4111111111111111");
		// Form 2 is the Authorize.Net form, the second active form in this class.
		card[1] = "2";
		Response sent = StoreServer.post("/CheckoutPayment.do", card);
		if (sent.body.contains("Confirm your order")) {
			sent = StoreServer.post("/CheckoutConfirm.do");
		}
		// The API processor's failure shows as a processing error on the payment page.
		assertTrue(sent.body, sent.body.contains("There was an error processing your payment") && sent.body.contains("<h2>Payment</h2>"));
	}

	@Test
	public void storedCardsNeedTheSettingALogInAndThenReachTheGateway() throws Exception {
		authorizeNet("0");
		Cart.newVisitor();
		// With profiles off, the page refuses before any login is asked for.
		Response off = StoreServer.get("/AuthorizeNetManageProfiles.do");
		assertTrue(off.body, off.body.contains("class=\"error\">Stored cards are not available"));
		authorizeNet("1");
		Cart.newVisitor();
		// With profiles on, an anonymous visitor gets the login form, shown by its password field.
		Response anonymous = StoreServer.get("/AuthorizeNetManageProfiles.do");
		assertTrue(anonymous.body, anonymous.body.contains("name=\"decryptedPassword\""));
		// Registering leaves the shopper logged in, since the next page gets past login and fails
		// at the gateway.
		Shopper.register("cards" + System.nanoTime() + "@example.com", "Passw0rd1");
		Response in = StoreServer.get("/AuthorizeNetManageProfiles.do");
		assertTrue(in.body, in.body.contains("class=\"error\">") && in.body.contains("payment gateway"));
		Response form = StoreServer.get("/AuthorizeNetAddProfileForm.do");
		assertTrue(form.body, form.body.contains("name=\"decryptedNumber\""));
		// Adding a card fails at the gateway, and the form comes back with its number field.
		Response add = Shopper.post("/AuthorizeNetAddProfile.do", "creditCardName", "Di Card", "decryptedNumber", "4111111111111111",
				"creditCardExpirationMonth", "12", "creditCardExpirationYear", "2099", "creditCardSecurityCode", "123", "billingFirstName", "Di",
				"billingLastName", "Card", "billingAddress1", "4 Pine St", "billingCity", "Austin", "billingState", "TX", "billingPostalCode", "78701",
				"billingCountry", "US", "billingPhone1", "5125550100", "billingEmail1", "di.card@example.com");
		assertTrue(add.body, add.body.contains("class=\"error\">The stored card could not be created.") && add.body.contains("name=\"decryptedNumber\""));
		// Deleting stored profile 5 also ends on the unreachable gateway.
		Response delete = Shopper.post("/AuthorizeNetDeleteProfile.do", "deleteID", "5");
		assertTrue(delete.body, delete.body.contains("class=\"error\">The payment gateway could not be reached."));
	}
}
