/*
 * Checks that registering a shopper makes the store send a contact-creation request to the
 * mailing-list service chosen in the administrator's settings. install starts the store and a
 * local HTTP server that logs each request's method, URI and body into requests. The test points
 * the service URL at that server, registers a shopper and then searches the log. The finally block
 * puts both settings back, so the choices made here do not stay in place for other tests.
 */
package com.dalsara.commerce.email;

import static com.dalsara.commerce.StoreServer.post;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.customer.Shopper;
import com.sun.net.httpserver.HttpServer;

/**
 * A registering customer is subscribed to the mailing-list service the settings choose. Constant
 * Contact cannot be reached from here: a stand-in HTTP server on this machine answers in its place.
 */
public class MailingListTest {

	/**
	 * A StringBuffer, because the server's handler thread appends while the test thread reads; the
	 * log holds one line per request, in arrival order.
	 */
	private static final StringBuffer requests = new StringBuffer();
	private static HttpServer standIn;

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		// Port 0 lets the system pick a free port, which the test reads back from getAddress when
		// it builds the service URL.
		standIn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		standIn.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			requests.append(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI()).append(' ').append(body).append('\n');
			boolean created = exchange.getRequestMethod().equals("POST");
			// Only a POST gets 201 and a body of 8 bytes, the length of the text written below;
			// any other method gets 404, and -1 means no body.
			exchange.sendResponseHeaders(created ? 201 : 404, created ? 8 : -1);
			if (created) {
				exchange.getResponseBody().write("<entry/>".getBytes());
			}
			exchange.close();
		});
		standIn.start();
	}

	@Test
	public void registrationSubscribesTheCustomer() throws Exception {
		StoreServer.loginAdministrator();
		String constantContact = "com.dalsara.commerce.businessobjects.order.ConstantContactProcessor";
		post("/administrator/SettingsEmailMarketingServices.do", "emailerProcessorImplementer", constantContact);
		// The user name becomes a path segment, so the expected request goes to
		// /ws/customers/shop/contacts on the local port.
		post("/administrator/SettingsEmail.do", "constantContactURL", "http://127.0.0.1:" + standIn.getAddress().getPort() + "/ws/customers/",
				"constantContactUserName", "shop", "constantContactCustomerRegistration", "subscribeAll", "constantContactCustomerRegistrationListID", "7");
		try {
			Shopper.register("reader@example.com", "Read12345");
			assertTrue(requests.toString(), requests.toString().contains("POST /ws/customers/shop/contacts ")
					&& requests.toString().contains("<EmailAddress>reader@example.com</EmailAddress>"));
		} finally {
			StoreServer.loginAdministrator();
			post("/administrator/SettingsEmail.do", "constantContactCustomerRegistration", "");
			post("/administrator/SettingsEmailMarketingServices.do", "emailerProcessorImplementer", "com.dalsara.emailer.businessobjects.core.BasicEmailerProcessor");
		}
	}
}
