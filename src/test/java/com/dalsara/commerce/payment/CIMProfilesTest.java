/*
 * Drives the Authorize.Net CIM stored-card pages and the CIM processor's customer lookup against a
 * store whose gateway cannot answer. The first test makes the CIM processor active through
 * PaymentCheckoutTest.components and PaymentProfilesTest.authorizeNet and turns on profile
 * management. It puts every setting back in a finally block, because the settings live in the
 * shared store and would otherwise carry into later tests. The second test works on the database
 * and the processor directly, with no page involved.
 */
package com.dalsara.commerce.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.AuthorizeNetCIMProcessor;
import com.dalsara.commerce.businessobjects.payment.authorizeNetCIM.BasicAuthorizeNetCIMProcessor;
import com.dalsara.commerce.customer.Shopper;
import com.dalsara.commerce.order.Cart;

/** Stored cards through CIM: no gateway is reachable here, so each page ends on the gateway's error. */
public class CIMProfilesTest {

	@Test
	public void manageAndAddEndOnTheGatewaysError() throws Exception {
		StoreServer.install();
		// Points Authorize.Net at an address that refuses connections, with stored profiles off;
		// the helper logs the administrator out again afterwards.
		PaymentProfilesTest.authorizeNet("0");
		// Only the check form, the check processor and the CIM processor stay active while this
		// test runs.
		PaymentCheckoutTest.components(PaymentCheckoutTest.F + "CheckPaymentForm", PaymentCheckoutTest.P + "CheckPaymentProcessor," + PaymentCheckoutTest.P + "authorizeNetCIM.BasicAuthorizeNetCIMProcessor");
		Cart.setting("authorizeNetCIMManageProfiles", "1");
		try {
			Cart.newVisitor();
			// nanoTime makes the user name unique, so repeated runs never register a duplicate.
			String email = "cim" + System.nanoTime() + "@example.com";
			Shopper.register(email, "Passw0rd1");
			Response page = StoreServer.get("/AccountCIMManageProfiles.do");
			assertEquals(200, page.status);
			assertTrue(page.body, page.body.contains("class=\"error\">The payment gateway could not be reached."));
			// With API Only set and a cimProfileID stored for the customer, the add request
			// reaches the card-creation step, which the assertion below shows failing.
			Cart.setting("authorizeNetCIMHostedMethod", "API Only");
			Shopper.update("update sscCustomer set cimProfileID = '123' where userName = ?", email);
			Shopper.login(email, "Passw0rd1");
			Response add = Shopper.post("/AddCIMProfile.do", "decryptedNumber", "4111111111111111", "creditCardExpirationMonth", "12",
					"creditCardExpirationYear", "2099", "creditCardSecurityCode", "123", "billingFirstName", "Di", "billingLastName", "Card", "billingAddress1", "4 Pine St",
					"billingCity", "Austin", "billingState", "TX", "billingPostalCode", "78701", "billingCountry", "US", "billingPhone1", "5125550100", "billingEmail1", "di@example.com");
			// The add form comes back with its number field beside the error, so the shopper can
			// try again.
			assertTrue(add.body, add.body.contains("class=\"error\">The stored card could not be created.") && add.body.contains("name=\"decryptedNumber\""));
		} finally {
			Cart.setting("authorizeNetCIMManageProfiles", "0");
			Cart.setting("authorizeNetCIMHostedMethod", "");
			PaymentCheckoutTest.restore();
		}
	}

	@Test
	public void customersWithNoStoredCardProfileAreFoundByCreationDate() throws Exception {
		StoreServer.install();
		String email = "nocim" + System.nanoTime() + "@example.com";
		Shopper.register(email, "Passw0rd1");
		// Back-dating the creation time to a single early day puts this customer in a window the
		// test can expect to hold exactly one row.
		Shopper.update("update sscCustomer set created = '2001-02-03 10:00:00' where userName = ?", email);
		// The processor is built by the business object factory kept in the system map under bof,
		// not with new.
		AuthorizeNetCIMProcessor processor = ((BusinessObjectFactory) StoreServer.system().get("bof")).createObjectFromClassName(BasicAuthorizeNetCIMProcessor.class.getName());
		// The range form returns raw rows whose second column is the user name.
		List<Object[]> rows = processor.loadCustomersWithNoCIMProfileByDate("2001-02-03 00:00:00", "2001-02-03 23:59:59");
		assertEquals(1, rows.size());
		assertEquals(email, rows.get(0)[1]);
		// The single-date form returns customer objects and may include others created that day,
		// hence anyMatch.
		assertTrue(processor.loadCustomersWithNoCIMProfileByDate("2001-02-03 00:00:00").stream().anyMatch(c -> c.getUserName().equals(email)));
	}
}
