/*
 * Calls the running store's business objects directly: EmailProcessor to fill a template for a
 * customer, EmailSender to send or drop an e-mail, and OrderProcessor to post an order change. It
 * then reads the results from the mail server EmailAdminTest starts. Setup installs the store,
 * starts the mail server and opts out one address, so the tests share that opt-out.
 */
package com.dalsara.commerce.email;

import static com.dalsara.commerce.StoreServer.get;
import static com.dalsara.commerce.StoreServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.customer.Shopper;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.CommandLineSupport;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.businessobjects.email.EmailProcessor;
import com.dalsara.commerce.businessobjects.email.EmailSender;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;

/** Templates are filled in for the customer; opted-out addresses get nothing; the lost-password mail. */
public class EmailRulesTest {

	/**
	 * The factory the running store holds under "bof", so the objects it creates use the store's
	 * own settings and database.
	 */
	private static BusinessObjectFactory bof;

	@BeforeClass
	public static void start() throws Exception {
		StoreServer.install();
		EmailAdminTest.startMailServer();
		// This post runs as administrator because startMailServer has just logged the
		// administrator in.
		post("/administrator/EmailOptOutAdd.do", "emailAddress", "dora@example.com", "type", "all");
		bof = (BusinessObjectFactory) StoreServer.system().get("bof");
	}

	@Test
	public void templateGreetsTheCustomer() throws Exception {
		StoreServer.loginAdministrator();
		post("/administrator/TemplateAdd.do", "code", "greeting", "type", "USER", "isActive", "true", "subject", "Welcome",
				"bodyText", "Hello $customer.firstName", "bodyHtml", "<p>Hello $customer.firstName</p>");
		// An unsaved customer with only a first name is enough for the template to greet them by
		// name.
		Customer ann = bof.createObject(Customer.class);
		ann.setFirstName("Ann");
		assertTrue(bof.createObject(EmailProcessor.class).sendCustomerEmail(ann, "greeting", "ann.w@example.com", null, null, null));
		assertTrue(EmailAdminTest.received("ann.w@example.com").contains("Hello Ann"));
	}

	@Test
	public void optedOutAddressGetsNothing() throws Exception {
		// The same e-mail goes to an opted-out address and to one that is not opted out. An
		// opt-out of type "all" must cover the orderShipped type.
		for (String to : new String[] {"dora@example.com", "eve@example.com"}) {
			Email email = bof.createObject(Email.class);
			email.setToEmails(to);
			email.setType("orderShipped");
			email.setOptOutType("orderShipped");
			email.setSubject("Shipped");
			email.setBodyHtml("<p>Your order shipped</p>");
			EmailSender sender = bof.createObject(EmailSender.class);
			sender.setEmail(email);
			sender.send();
		}
		assertEquals("", EmailAdminTest.received("dora@example.com"));
		// An opted-out address gets neither a message nor an sscEmail row.
		assertNull(Shopper.query("select emailID from sscEmail where toEmails = 'dora@example.com'"));
		assertTrue(EmailAdminTest.received("eve@example.com").contains("Your order shipped"));
	}

	@Test
	public void shippedOrderMailsTheShopper() throws Exception {
		// The order row already says Shipped, and the "before" map says Processing, so the posted
		// change is a move to Shipped.
		Shopper.update("insert into sscOrder (orderNumber, status, firstName, email1) values (9301, 'Shipped', 'Frank', 'frank@example.com')");
		Map<String, Object> id = new java.util.HashMap<>();
		id.put("orderID", Shopper.query("select orderID from sscOrder where orderNumber = 9301"));
		OrderProcessor orders = bof.createObject(OrderProcessor.class);
		Map<String, Object> before = new java.util.HashMap<>();
		before.put("status", "Processing");
		orders.postChangedOrderEvent(orders.loadOrderFromID(id), before);
		// The mail can arrive after postChangedOrderEvent returns, so this polls up to 50 × 100 ms
		// = 5 s before asserting.
		for (int i = 0; i < 50 && EmailAdminTest.received("frank@example.com").isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(EmailAdminTest.received("frank@example.com").contains("Your order 9301 has shipped."));
	}

	@Test
	public void lostPasswordMailGreetsTheCustomer() throws Exception {
		StoreServer.loginAdministrator();
		// Turns on the advanced lost-password mail with an empty subject setting. The customer is
		// registered and logged out, and the first name is written directly so that the mail can
		// greet Ann.
		post("/administrator/SettingsEmail.do", "useAdvancedLostPassword", "1", "lostPasswordEmailSubjectAdvanced", "");
		Shopper.register("lost.ann@example.com", "Ann12345");
		get("/Logout.do");
		Shopper.update("update sscCustomer set firstName = 'Ann' where userName = 'lost.ann@example.com'");
		StoreServer.Response sent = Shopper.post("/LostPassword.do", "userName", "lost.ann@example.com");
		// A successful request shows an element with class "message".
		assertTrue(sent.body, sent.body.contains("class=\"message\""));
		assertTrue(EmailAdminTest.received("lost.ann@example.com").contains("Hello Ann"));
	}
}
