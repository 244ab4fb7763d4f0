/*
 * Changes a logged-in customer's password through the account form, then resets a lost password
 * with the token that is stored on the customer and mailed out. Both tests end by logging in with
 * the new password, and Shopper.login logs out first each time.
 */
package com.dalsara.commerce.customer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** Change the password, and reset a lost one by the token the e-mail carries. */
public class PasswordTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	@Test
	public void changePasswordThenLogInWithTheNewOne() throws Exception {
		Shopper.register("cara@example.com", "secret12");
		// Registration leaves the customer logged in, which is why the password page shows its
		// form.
		assertTrue(StoreServer.get("/AccountPassword.do").body.contains("id=\"updatePasswordForm\""));
		// The current password is checked before anything changes; the failed log-in below with
		// the old password shows only the second post took effect.
		Response wrong = Shopper.post("/UpdatePassword.do", "userName", "cara@example.com", "currentPassword", "nope1234",
				"decryptedPassword", "newpass12", "confirmPassword", "newpass12");
		assertTrue(wrong.body, wrong.body.contains("Current password is not valid."));
		Response changed = Shopper.post("/UpdatePassword.do", "userName", "cara@example.com", "currentPassword", "secret12",
				"decryptedPassword", "newpass12", "confirmPassword", "newpass12");
		assertTrue(changed.body, changed.body.contains("Your password was changed."));
		assertTrue(Shopper.login("cara@example.com", "secret12").body.contains("The user name or password is not valid."));
		assertTrue(Shopper.login("cara@example.com", "newpass12").body.contains(">cara@example.com<"));
	}

	@Test
	public void lostPasswordTokenResetsThePassword() throws Exception {
		// The mail server must be running before LostPassword.do sends its link. This call also
		// logs the administrator in, and register then logs out.
		com.dalsara.commerce.email.EmailAdminTest.startMailServer();
		Shopper.register("dan@example.com", "secret12");
		StoreServer.get("/Logout.do");
		// An unknown user name is reported, and no token is made for it.
		Response unknown = Shopper.post("/LostPassword.do", "userName", "nobody@example.com");
		assertTrue(unknown.body, unknown.body.contains("The user name was not found."));
		Shopper.post("/LostPassword.do", "userName", "dan@example.com");
		// The token is read from the customer row, and the mailed link must carry that same value.
		String token = Shopper.query("select passwordToken from sscCustomer where userName = ?", "dan@example.com");
		assertNotNull(token);
		assertTrue(com.dalsara.commerce.email.EmailAdminTest.received("dan@example.com").contains("ResetPassword.do?passwordToken=" + token));
		// The reset page puts the token back into its form, for CompleteResetPassword.do.
		assertTrue(StoreServer.get("/ResetPassword.do?passwordToken=" + token).body.contains("value=\"" + token + "\""));
		// A token that matches no customer is refused, and the password stays as it was.
		Response bad = Shopper.post("/CompleteResetPassword.do", "passwordToken", "nosuchtoken", "decryptedPassword", "reset123", "confirmPassword", "reset123");
		assertTrue(bad.body, bad.body.contains("The password link is not valid."));
		Shopper.post("/CompleteResetPassword.do", "passwordToken", token, "decryptedPassword", "reset123", "confirmPassword", "reset123");
		assertTrue(Shopper.login("dan@example.com", "reset123").body.contains(">dan@example.com<"));
		// received joins all mail sent to dan, so this finds the confirmation sent after the reset
		// link.
		assertTrue(com.dalsara.commerce.email.EmailAdminTest.received("dan@example.com").contains("Your password was reset"));
	}
}
