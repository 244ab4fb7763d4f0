/*
 * Checks that a log-in or registration posted with originalRequest returns to that page instead of
 * the default one. It also calls CustomerProcessor.processAutoLogin directly on the running
 * store's objects, with a known token and with an unknown one.
 */
package com.dalsara.commerce.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.CommandLineSupport;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.StoreServer.Response;

/** Log-in and registration return to the page asked for; the auto-login token logs the customer in. */
public class SessionTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	@Test
	public void loginReturnsToThePageAskedFor() throws Exception {
		Shopper.register("jo@example.com", "secret12");
		StoreServer.get("/Logout.do");
		// A logged-out request for a protected page renders the login form. The form puts the
		// requested path into a hidden originalRequest field.
		Response asked = StoreServer.get("/AccountHistory.do");
		assertTrue(asked.body, asked.body.contains("name=\"originalRequest\" value=\"/AccountHistory.do\"") && asked.body.contains("Please log in first."));
		// Posting that field back with valid credentials renders order history instead of the
		// account home.
		Response back = Shopper.post("/Login.do", "userName", "jo@example.com", "decryptedPassword", "secret12", "originalRequest", "/AccountHistory.do");
		assertTrue(back.body, back.body.contains("id=\"orderHistory\""));
		StoreServer.get("/Logout.do");
		Response registered = Shopper.post("/Register.do", "userName", "jon@example.com", "decryptedPassword", "secret12",
				"confirmPassword", "secret12", "originalRequest", "/AccountHistory.do");
		assertTrue(registered.body, registered.body.contains("id=\"orderHistory\""));
	}

	@Test
	public void autoLoginTokenLogsTheCustomerInAndAWrongOneDoesNot() throws Exception {
		Shopper.register("kim@example.com", "secret12");
		// The token is written straight into the customer row, so only the lookup by token is
		// tested.
		Shopper.update("update sscCustomer set autoLoginToken = 'kimtoken1' where userName = ?", "kim@example.com");
		String classes = StoreServer.webappDir() + "/WEB-INF/classes/";
		// The processor is created from the factory the running store holds under "bof", so it
		// uses the same user object checked below.
		BusinessObjectFactory bof = (BusinessObjectFactory) StoreServer.system().get("bof");
		CustomerProcessor processor = bof.createObject(CustomerProcessor.class);
		// resultCode is "errors.invalidLogin" for a token no customer has, and "0" on success.
		assertEquals("errors.invalidLogin", processor.processAutoLogin(Collections.singletonMap("autoLoginToken", "nosuch")).get("resultCode"));
		// Clears the factory user's customer so the next assertion shows that the auto-login set
		// it again.
		bof.getUser().setCustomer(null);
		assertEquals("0", processor.processAutoLogin(Collections.singletonMap("autoLoginToken", "kimtoken1")).get("resultCode"));
		assertEquals("kim@example.com", bof.getUser().getCustomer().getUserName());
	}
}
