/*
 * Checks that administrator pages ask for the password when logged out, that a wrong password
 * shows the form again with an error, that the installer's account logs in, and that logging out
 * asks for the password again.
 */
package com.dalsara.commerce.administrator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** The administrator logs in with the account the installer made, and out again. */
public class AdministratorLoginTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	@Test
	public void wrongPasswordShowsTheFormAgainAndRightOneLogsIn() throws Exception {
		// Logs out first so the test starts without an administrator session.
		StoreServer.get("/administrator/Logout.do");
		assertTrue(StoreServer.get("/administrator").body.contains("name=\"password\""));
		// Asking for a protected page while logged out returns the log-in form instead of the
		// page.
		Response asked = StoreServer.get("/administrator/Welcome.do");
		assertTrue(asked.body, asked.body.contains("name=\"password\""));

		Response wrong = StoreServer.post("/administrator/Login.do", "userName", StoreServer.ADMIN, "password", "wrong1");
		assertTrue(wrong.body, wrong.body.contains("name=\"password\"") && wrong.body.contains("class=\"error"));

		Response right = StoreServer.loginAdministrator();
		assertFalse(right.body, right.body.contains("name=\"password\""));

		Response out = StoreServer.get("/administrator/Logout.do");
		// The logout response is only used as the assertion message; the real check is that the
		// welcome page asks for the password again.
		assertTrue(out.body, StoreServer.get("/administrator/Welcome.do").body.contains("name=\"password\""));
	}
}
