/*
 * Tests the administrator's e-mail, template and opt-out pages and the storefront contact form. It
 * also holds the mail-server helpers other test classes call. GreenMail is reached only by
 * reflection, and it is held in one static field, so it is started on the first startMailServer
 * call and reused after that. received reads from that server, so it needs startMailServer to have
 * run first. Tests that switch on a captcha setting switch it off again before asserting, so a
 * failure does not leave it on.
 */
package com.dalsara.commerce.email;

import static com.dalsara.commerce.StoreServer.get;
import static com.dalsara.commerce.StoreServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;

import javax.mail.internet.MimeMessage;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;

/** E-mails, templates and opt-outs in the administrator, the contact form, and mail sent over SMTP. */
public class EmailAdminTest {

	/**
	 * Null until the first startMailServer call; declared as Object because every GreenMail method
	 * is called by reflection.
	 */
	private static Object greenMail;

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	/** Starts GreenMail (com.icegreen:greenmail, test scope) and points the store's SMTP settings at it. */
	public static void startMailServer() throws Exception {
		Class<?> setup;
		try {
			setup = Class.forName("com.icegreen.greenmail.util.ServerSetup");
		} catch (ClassNotFoundException e) {
			// An assumption that fails makes JUnit skip the calling test. The return is never
			// reached, but the compiler needs it because setup would be unassigned past the catch.
			Assume.assumeTrue("GreenMail is not on the test classpath", false);
			return;
		}
		// The administrator logs in on every call, even when the server is already running.
		// Callers rely on this to post administrator settings right after.
		StoreServer.loginAdministrator();
		if (greenMail == null) {
			int port;
			// Port 0 asks the system for a free port, and the socket is closed before GreenMail
			// binds that port.
			try (ServerSocket s = new ServerSocket(0)) {
				port = s.getLocalPort();
			}
			greenMail = Class.forName("com.icegreen.greenmail.util.GreenMail").getConstructor(setup)
					.newInstance(setup.getConstructor(int.class, String.class, String.class).newInstance(port, "127.0.0.1", "smtp"));
			// The account created here matches the SMTP user name, password and sender address
			// posted to the store below.
			greenMail.getClass().getMethod("setUser", String.class, String.class, String.class).invoke(greenMail, "store@example.com", "store", "secret");
			greenMail.getClass().getMethod("start").invoke(greenMail);
			// The store's SMTP settings are posted only when the server is first started.
			post("/administrator/SettingsEmail.do", "storeSMTPServer", "127.0.0.1", "storeSMTPPort", "" + port,
					"storeSMTPUsername", "store", "storeSMTPPassword", "secret", "storeEmailAddress", "store@example.com");
		}
	}

	/** Every message the mail server received for the address, as raw text. */
	public static String received(String address) throws Exception {
		StringBuilder all = new StringBuilder();
		for (MimeMessage m : (MimeMessage[]) greenMail.getClass().getMethod("getReceivedMessages").invoke(greenMail)) {
			// Only each message's first recipient is compared, and the match must be exact. When
			// no message matches, the result is "".
			if (m.getAllRecipients()[0].toString().equals(address)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				m.writeTo(out);
				// Messages are joined in raw form, headers included, so callers can search for a
				// subject line as well as body text.
				all.append(out.toString("UTF-8"));
			}
		}
		return all.toString();
	}

	@Test
	public void templatesAndOptOuts() throws Exception {
		StoreServer.loginAdministrator();
		// An empty code is refused with a validation message, and no template is created.
		Response empty = post("/administrator/TemplateAdd.do", "code", "", "type", "USER");
		assertTrue(empty.body, empty.body.contains("Code is required."));
		post("/administrator/TemplateAdd.do", "code", "welcome", "type", "USER", "isActive", "true", "subject", "Welcome",
				"bodyText", "Hello $customer.firstName", "bodyHtml", "<p>Hello $customer.firstName</p>");
		String id = Shopper.query("select templateID from sscTemplate where code = 'welcome'");
		assertTrue(get("/administrator/Template.do").body.contains("value=\"welcome\""));
		post("/administrator/TemplateEdit.do", "templateID", id, "code", "welcome", "type", "USER", "isActive", "true", "subject", "Hi there");
		assertEquals("Hi there", Shopper.query("select subject from sscTemplate where templateID = ?", id));
		// TemplateEditDelete.do with deleteID removes the row; the query returning null confirms
		// it.
		post("/administrator/TemplateEditDelete.do", "templateID", id, "code", "welcome", "type", "USER", "deleteID", id);
		assertNull(Shopper.query("select code from sscTemplate where templateID = ?", id));

		// The same pattern for opt-outs: an empty address is refused, then add, list and delete.
		Response noAddress = post("/administrator/EmailOptOutAdd.do", "emailAddress", "", "type", "all");
		assertTrue(noAddress.body, noAddress.body.contains("Email Address is required."));
		post("/administrator/EmailOptOutAdd.do", "emailAddress", "bob@example.com", "type", "all");
		String optOut = Shopper.query("select emailOptOutID from sscEmailOptOut where emailAddress = 'bob@example.com'");
		assertTrue(get("/administrator/EmailOptOut.do").body.contains("bob@example.com"));
		post("/administrator/EmailOptOutEditDelete.do", "emailOptOutID", optOut, "emailAddress", "bob@example.com", "type", "all", "deleteID", optOut);
		assertNull(Shopper.query("select emailAddress from sscEmailOptOut where emailOptOutID = ?", optOut));
	}

	@Test
	public void addAndSendAnEmail() throws Exception {
		startMailServer();
		Response empty = post("/administrator/EmailAdd.do", "type", "", "subject", "");
		// Both required-field messages come back together from one post.
		assertTrue(empty.body, empty.body.contains("Type is required.") && empty.body.contains("Subject is required."));
		post("/administrator/EmailAdd.do", "type", "manual", "subject", "News", "toEmails", "carl@example.com",
				"fromEmail", "store@example.com", "bodyText", "Spring news", "bodyHtml", "<p>Spring news</p>");
		String id = Shopper.query("select emailID from sscEmail where toEmails = 'carl@example.com'");
		assertTrue(get("/administrator/Email.do?itemsPerPage=500").body.contains("News"));
		post("/administrator/EmailSend.do", "emailID", id);
		// Sending marks the sscEmail row as Sent, and the message reaches the local server.
		assertEquals("Sent", Shopper.query("select status from sscEmail where emailID = ?", id));
		assertTrue(received("carl@example.com").contains("Spring news"));

		// A second e-mail with no bodyHtml checks that a text-only message is sent as well.
		post("/administrator/EmailAdd.do", "type", "manual", "subject", "Plain", "toEmails", "dora@example.com",
				"fromEmail", "store@example.com", "bodyText", "Only text");
		String plain = Shopper.query("select emailID from sscEmail where toEmails = 'dora@example.com'");
		post("/administrator/EmailSend.do", "emailID", plain);
		assertEquals("Sent", Shopper.query("select status from sscEmail where emailID = ?", plain));
		assertTrue(received("dora@example.com").contains("Only text"));
	}

	@Test
	public void emailFromATemplateForAnOrder() throws Exception {
		startMailServer();
		// The order is inserted directly with first name Gina, which the template's
		// $order.firstName fills in.
		Shopper.update("insert into sscOrder (orderNumber, status, firstName, email1) values (9302, 'New', 'Gina', 'gina@example.com')");
		post("/administrator/TemplateAdd.do", "code", "dear", "type", "USER", "isActive", "true", "subject", "Hello",
				"bodyText", "Dear $order.firstName", "bodyHtml", "<p>Dear $order.firstName</p>");
		String template = Shopper.query("select templateID from sscTemplate where code = 'dear'");
		// Without an orderNumber the template e-mail is refused.
		Response noOrder = post("/administrator/EmailAddFromTemplate.do", "type", "template", "subject", "template", "templateID", template);
		assertTrue(noOrder.body, noOrder.body.contains("Template ID and order number is required."));
		// With both IDs and this action value, the e-mail is created and sent in one post.
		post("/administrator/EmailAddFromTemplate.do", "type", "template", "subject", "template", "templateID", template,
				"orderNumber", "9302", "action", "Create And Send New Email");
		assertTrue(received("gina@example.com").contains("Dear Gina"));
	}

	@Test
	public void contactFormMailsTheStore() throws Exception {
		startMailServer();
		// An empty Email field is refused, and nothing is sent.
		Response empty = post("/Form2Email.do", "formType", "contactUs", "Name", "Ann", "Email", "", "Comments", "Hi");
		assertTrue(empty.body, empty.body.contains("Email is required."));
		assertTrue(get("/ContactUsPage.do").body.contains("name=\"Comments\""));
		Response sent = post("/Form2Email.do", "formType", "contactUs", "Name", "Ann", "Email", "ann@example.com", "Comments", "Where is my parcel");
		assertTrue(sent.body, sent.body.contains("Your request was sent."));
		// The contact form's mail arrives at store@localhost.
		assertTrue(received("store@localhost").contains("Where is my parcel"));

		// ReCAPTCHA on contact forms is switched on for one post and off again before the
		// assertion. The post carries no captcha answer, so it is refused and no mail for it
		// arrives.
		post("/administrator/SettingsEmail.do", "useImageVerificationWithContactForms", "1");
		Response robot = post("/Form2Email.do", "formType", "contactUs", "Name", "Ann", "Email", "ann@example.com", "Comments", "Again");
		post("/administrator/SettingsEmail.do", "useImageVerificationWithContactForms", "0");
		assertTrue(robot.body, robot.body.contains("not a robot") && !received("store@localhost").contains("Again"));

		post("/administrator/SettingsEmail.do", "useImageVerificationWithContactForms", "1", "useLegacyCaptchaMethod", "1");
		// image records whether the legacy captcha form field and image page worked. It is
		// computed before the setting is switched off and is checked in the final assertion.
		boolean image = get("/ContactUsPage.do").body.contains("name=\"textFromImage\"") && get("/RenderImageCaptcha.do").status == 200;
		Response wrong = post("/Form2Email.do", "formType", "contactUs", "Name", "Ann", "Email", "ann@example.com", "Comments", "Again", "textFromImage", "wrong");
		post("/administrator/SettingsEmail.do", "useImageVerificationWithContactForms", "0", "useLegacyCaptchaMethod", "0");
		assertTrue(wrong.body, image && wrong.body.contains("The text from the image does not match."));
	}
}
