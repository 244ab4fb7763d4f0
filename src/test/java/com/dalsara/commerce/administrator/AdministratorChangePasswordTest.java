/*
 * Tests the administrator's password change through posts to the running store. A confirmation
 * that differs from the new password is refused. A matching one is saved, the new password then
 * logs in, and the installer's password is put back at the end.
 */
package com.dalsara.commerce.administrator;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** The logged-in administrator changes the password; a mismatched confirmation is refused. */
public class AdministratorChangePasswordTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	/**
	 * Posts the administrator's user name, the current password, the new password and its
	 * confirmation, in that order, to the change-password action.
	 */
	private static Response change(String from, String to, String confirm) throws Exception {
		return StoreServer.post("/administrator/AdministratorChangePassword.do", "userName", StoreServer.ADMIN,
				"password", from, "newDecryptedPassword", to, "confirmPassword", confirm);
	}

	@Test
	public void changeThePasswordAndLogInWithTheNewOne() throws Exception {
		StoreServer.loginAdministrator();
		Response mismatch = change(StoreServer.ADMIN_PASSWORD, "Other12345", "Other99999");
		assertTrue(mismatch.body, mismatch.body.contains("must match"));

		Response saved = change(StoreServer.ADMIN_PASSWORD, "Other12345", "Other12345");
		assertTrue(saved.body, saved.body.contains("class=\"message\""));
		// Logs out first, so the log-in below proves the new password works rather than reusing
		// the session that made the change.
		StoreServer.get("/administrator/Logout.do");
		Response in = StoreServer.post("/administrator/Login.do", "userName", StoreServer.ADMIN, "password", "Other12345");
		// When no password field is on the returned page, the log-in form was not shown again, so
		// the log-in succeeded.
		assertTrue(in.body, !in.body.contains("name=\"password\""));
		// Restores the installer's password so that later loginAdministrator calls still work;
		// this line only runs when every assertion above has passed.
		change("Other12345", StoreServer.ADMIN_PASSWORD, StoreServer.ADMIN_PASSWORD);
	}
}
