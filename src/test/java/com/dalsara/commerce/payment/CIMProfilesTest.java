package com.dalsara.commerce.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;
import com.dalsara.commerce.order.Cart;

/** Stored cards through CIM: no gateway is reachable here, so the page ends on the gateway's error. */
public class CIMProfilesTest {

	@Test
	public void manageProfilesShowsTheGatewaysError() throws Exception {
		StoreServer.install();
		PaymentProfilesTest.authorizeNet("0");
		Cart.setting("authorizeNetCIMManageProfiles", "1");
		try {
			Cart.newVisitor();
			Shopper.register("cim" + System.nanoTime() + "@example.com", "Passw0rd1");
			Response page = StoreServer.get("/AccountCIMManageProfiles.do");
			assertEquals(200, page.status);
			assertTrue(page.body, page.body.contains("class=\"error\">The payment gateway could not be reached."));
		} finally {
			Cart.setting("authorizeNetCIMManageProfiles", "0");
		}
	}
}
