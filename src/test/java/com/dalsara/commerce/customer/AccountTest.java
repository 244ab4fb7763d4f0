/*
 * Drives the storefront's account pages through Shopper and StoreServer, then checks the returned
 * HTML and, where it matters, the sscCustomer row. The tests share one installed store and one
 * browser session. Shopper.register and Shopper.login log out first, so each step starts logged
 * out. Tests that switch a store setting as administrator switch it back in a finally block, so a
 * failed assertion does not leave it on for the next test.
 */
package com.dalsara.commerce.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** Register, log out, log in again; the form's messages on an empty e-mail and a wrong password. */
public class AccountTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	@Test
	public void registerLogOutAndLogInAgain() throws Exception {
		// A successful registration lands logged in, on a page that shows the user name in the
		// customerUserName element, and stores the customer with status Registered.
		Response home = Shopper.register("ann@example.com", "secret12");
		assertTrue(home.body, home.body.contains("id=\"customerUserName\">ann@example.com<"));
		assertEquals("Registered", Shopper.query("select status from sscCustomer where userName = ?", "ann@example.com"));

		// After logging out, Account.do shows the login form instead of the account page.
		Response out = StoreServer.get("/Logout.do");
		assertTrue(out.body, out.body.contains("You are logged out.") && out.body.contains("id=\"loginForm\""));
		assertTrue(StoreServer.get("/Account.do").body.contains("id=\"loginForm\""));

		// A wrong password keeps the visitor on the login form with one message that does not say
		// which field was wrong.
		Response wrong = Shopper.login("ann@example.com", "wrong123");
		assertTrue(wrong.body, wrong.body.contains("The user name or password is not valid.") && wrong.body.contains("id=\"loginForm\""));

		Response in = Shopper.login("ann@example.com", "secret12");
		assertTrue(in.body, in.body.contains("id=\"customerUserName\">ann@example.com<"));
		// register logs out before posting, so this refusal comes from the name already existing,
		// not from an open session.
		assertTrue(Shopper.register("ann@example.com", "secret12").body.contains("That user name is already taken."));
	}

	@Test
	public void theRememberMeCookieIsKeptFromScripts() throws Exception {
		// Auto-logins are switched on for this test only; the finally block logs the customer out,
		// logs the administrator back in and sets the setting to "0".
		StoreServer.loginAdministrator();
		StoreServer.post("/administrator/SettingsGeneral.do", "allowCustomerAutoLogins", "1");
		try {
			Shopper.register("remy@example.com", "secret12");
			StoreServer.get("/Logout.do");
			// Shopper.post is used instead of Shopper.login because the rememberMe field has to be
			// sent too.
			Shopper.post("/Login.do", "userName", "remy@example.com", "decryptedPassword", "secret12", "rememberMe", "true");
			java.net.HttpCookie token = null;
			// Keeps the last cookie named sscaltoken. token stays null if there is none, and then
			// the assertion fails with the message "null".
			for (java.net.HttpCookie c : ((java.net.CookieManager) java.net.CookieHandler.getDefault()).getCookieStore().getCookies()) {
				token = "sscaltoken".equals(c.getName()) ? c : token;
			}
			// HttpOnly hides the cookie from page scripts; the assertion needs the cookie to exist
			// and carry that flag.
			assertTrue(String.valueOf(token), token != null && token.isHttpOnly());
		} finally {
			StoreServer.get("/Logout.do");
			StoreServer.loginAdministrator();
			StoreServer.post("/administrator/SettingsGeneral.do", "allowCustomerAutoLogins", "0");
		}
	}

	@Test
	public void emptyEmailAndShortPasswordComeBackWithTheFormsMessages() throws Exception {
		Response empty = Shopper.register("", "secret12");
		assertTrue(empty.body, empty.body.contains("E-mail is required.") && empty.body.contains("id=\"registerForm\""));
		Response shortPassword = Shopper.register("bob@example.com", "abc");
		assertTrue(shortPassword.body, shortPassword.body.contains("Password can not be shorter than 6 characters."));
		assertTrue(Shopper.login("", "").body.contains("E-mail is required."));
	}

	@Test
	public void theReCaptchaAnswerDecidesARegistration() throws Exception {
		// A one-element array, so the handler reads whatever reply[0] holds at each request and
		// the test can change the verifier's answer later. It starts as a failure, and port 0 lets
		// the system pick a free loopback port.
		String[] reply = {"{\"success\": false}"};
		com.sun.net.httpserver.HttpServer answerer = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 0), 0);
		answerer.createContext("/", x -> { x.sendResponseHeaders(200, reply[0].length()); x.getResponseBody().write(reply[0].getBytes()); x.close(); });
		answerer.start();
		StoreServer.loginAdministrator();
		// Points the store's reCAPTCHA check at the local answerer, so each verification the store
		// makes gets reply[0] back.
		StoreServer.post("/administrator/SettingsEmail.do", "useImageVerificationWithRegistrations", "1", "recaptchaSiteKey", "site-key",
				"recaptchaVerificationURL", "http://127.0.0.1:" + answerer.getAddress().getPort() + "/");
		try {
			StoreServer.get("/Logout.do");
			// The same form is posted twice. The answerer never reads the request, so the value
			// "t" only has to be present.
			String[] form = {"userName", "rex@example.com", "decryptedPassword", "secret12", "confirmPassword", "secret12", "g-recaptcha-response", "t"};
			Response refused = Shopper.post("/Register.do", form);
			// The refusal shows the form again, with the configured site key rendered into it.
			assertTrue(refused.body, refused.body.contains("Please confirm that you are not a robot.") && refused.body.contains("data-sitekey=\"site-key\""));
			// Only the verifier's answer changes, and with it the same form now registers and logs
			// rex in.
			reply[0] = "{\"success\": true}";
			assertTrue(Shopper.post("/Register.do", form).body.contains("id=\"customerUserName\">rex@example.com<"));
		} finally {
			// The administrator logs in again because the successful registration left rex logged
			// in; stop(0) shuts the answerer down without waiting.
			StoreServer.loginAdministrator();
			StoreServer.post("/administrator/SettingsEmail.do", "useImageVerificationWithRegistrations", "0");
			answerer.stop(0);
		}
	}

	@Test
	public void registrationWithEmailActivationMailsTheCustomer() throws Exception {
		com.dalsara.commerce.email.EmailAdminTest.startMailServer();
		// This post runs as administrator because startMailServer logs the administrator in on
		// every call.
		StoreServer.post("/administrator/SettingsEmail.do", "requireEmailActivation", "1");
		try {
			Shopper.register("eva@example.com", "secret12");
			// received joins every raw message sent to the address, so the subject line is found
			// among the headers.
			assertTrue(com.dalsara.commerce.email.EmailAdminTest.received("eva@example.com").contains("Subject: Activate your account"));
		} finally {
			StoreServer.loginAdministrator();
			StoreServer.post("/administrator/SettingsEmail.do", "requireEmailActivation", "0");
		}
	}

	@Test
	public void fiveWrongPasswordsLockTheAccountAndAnExpiredPasswordIsRefused() throws Exception {
		// Each failed log-in raises the customer's failed count; the fifth should set
		// lockedOutUntil.
		Shopper.register("lee@example.com", "secret12");
		for (int i = 0; i < 5; i++) {
			Shopper.login("lee@example.com", "wrong123");
		}
		// Waits up to 20 × 100 ms = 2 s for lockedOutUntil to become non-null. The assertion below
		// runs even if the wait runs out.
		for (int i = 0; i < 20 && Shopper.query("select lockedOutUntil from sscCustomer where userName = ?", "lee@example.com") == null; i++) {
			Thread.sleep(100);
		}
		// While the account is locked, even the right password is refused.
		assertTrue(Shopper.login("lee@example.com", "secret12").body.contains("Too many failed log-ins"));
		// Clears the lock and the failure count and sets passwordExpires in the past, so the next
		// log-in with the right password reaches the expiry check.
		Shopper.update("update sscCustomer set lockedOutUntil = null, numberOfFailedLogins = 0, passwordExpires = '2001-01-01 00:00:00:000' where userName = ?", "lee@example.com");
		Response expired = Shopper.login("lee@example.com", "secret12");
		assertTrue(expired.body, expired.body.contains("Your password has expired") && expired.body.contains("id=\"loginForm\""));
	}
}
