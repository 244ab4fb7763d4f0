/*
 * Tests the store logo setting and the administrator lock-out. The logo upload is checked in the
 * saved setting, in the file under the web application's images directory and in the storefront
 * page. A failing save is checked to leave the setting alone, and a blank value removes the logo.
 * The lock-out test sets the threshold to five, makes five failed log-ins, and checks that the
 * right password is then refused.
 */
package com.dalsara.commerce.administrator;

import static com.dalsara.commerce.StoreServer.get;
import static com.dalsara.commerce.StoreServer.post;
import static com.dalsara.commerce.product.CatalogAdministrationTest.multipart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.customer.Shopper;

/** The store logo upload shows on the storefront; administrators are locked out after failed log-ins. */
public class StoreLogoAndLockOutTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	@Test
	public void uploadedLogoShowsOnTheStorefront() throws Exception {
		StoreServer.loginAdministrator();
		String saved = multipart("/administrator/SettingsStoreLogo.do", "storeLogo", "", "storeLogoFile", "@logo.png");
		assertTrue(saved, saved.contains("The settings were saved."));
		// The setting stores the web path of the uploaded file, not the file system path.
		assertEquals("/images/logo.png", Shopper.query("select smallValue from sscSetting where code = 'storeLogo'"));
		assertTrue(new File(StoreServer.webappDir(), "images/logo.png").exists());
		assertTrue(get("/Welcome.do").body.contains("<img id=\"storeLogo\" src=\"/images/logo.png\""));

		// Points image saving at a directory that does not exist, so the next upload fails to
		// write its file.
		post("/administrator/SettingsGeneral.do", "imageSystemPath", "/no/such/dir/");
		String failed = multipart("/administrator/SettingsStoreLogo.do", "storeLogo", "", "storeLogoFile", "@logo2.png");
		// Resets the path before asserting, so a failed assertion cannot leave the broken path for
		// later tests.
		post("/administrator/SettingsGeneral.do", "imageSystemPath", "");
		assertTrue(failed, failed.contains("There was an error saving the logo file to /no/such/dir/logo2.png"));
		// The failed upload leaves the stored logo unchanged.
		assertEquals("/images/logo.png", Shopper.query("select smallValue from sscSetting where code = 'storeLogo'"));

		// Posting a blank logo with no file clears the setting, so the storefront renders no logo
		// image.
		multipart("/administrator/SettingsStoreLogo.do", "storeLogo", "");
		assertFalse(get("/Welcome.do").body.contains("id=\"storeLogo\""));
	}

	@Test
	public void fiveWrongPasswordsLockAnAdministratorOut() throws Exception {
		StoreServer.loginAdministrator();
		post("/administrator/AdministratorAdd.do", "userName", "locky", "decryptedPassword", "Lock12345", "isActive", "true");
		// Sets the lock-out threshold to five failed log-ins.
		post("/administrator/SettingsGeneral.do", "numberFailedLoginsBeforeLockingOut", "5");
		get("/administrator/Logout.do");
		for (int i = 0; i < 5; i++) post("/administrator/Login.do", "userName", "locky", "password", "wrong" + i);
		String right = post("/administrator/Login.do", "userName", "locky", "password", "Lock12345").body;
		// Logs back in and resets the threshold to 0 before asserting, so a failed assertion does
		// not leave the setting changed.
		StoreServer.loginAdministrator();
		post("/administrator/SettingsGeneral.do", "numberFailedLoginsBeforeLockingOut", "0");
		assertTrue(right, right.contains("This account is locked"));
		// The count stays at 5: the correct password given while locked neither reset it nor
		// raised it.
		assertEquals("5", Shopper.query("select numberOfFailedLogins from sscAdministrator where userName = ?", "locky"));
	}
}
