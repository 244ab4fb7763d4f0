/*
 * After StoreServer.install, checks the saved properties file, the locked installer page and the
 * database step's responses. Those responses are kept in StoreServer's static fields, including
 * the ones for a wrong password and for a missing database name.
 */
package com.dalsara.commerce.installer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;

/** The one-step install, run from the installer's page, leaves a locked, working store. */
public class InstallerTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	@Test
	public void installWritesTheSettingsAndLocksTheInstaller() throws Exception {
		Properties appSettings = new Properties();
		// The install writes its settings to appSettings.properties under the web application's
		// classes folder.
		try (FileInputStream in = new FileInputStream(new File(StoreServer.webappDir(), "WEB-INF/classes/appSettings.properties"))) {
			appSettings.load(in);
		}
		assertEquals("locked", appSettings.getProperty("lockInstaller"));
		assertTrue(new File(appSettings.getProperty("twoWayKeyFile")).exists());
		StoreServer.Response locked = StoreServer.get("/installer/Installer.do");
		// Once the installer is locked, its page is not redirected and says that it is locked.
		assertEquals("/installer/Installer.do", locked.path);
		assertTrue(locked.body, locked.body.contains("locked"));
	}

	@Test
	public void databaseMistakesComeBackAsMessagesOnTheForm() {
		for (StoreServer.Response wrong : new StoreServer.Response[] {StoreServer.wrongPassword, StoreServer.noDatabaseName}) {
			assertEquals(wrong.toString(), 200, wrong.status);
			assertTrue(wrong.body, wrong.body.contains("class=\"error\"") && wrong.body.contains("name=\"databaseName\""));
		}
	}

	@Test
	public void theDatabaseStepPostedAloneSavesAndTestsTheDatabaseSettings() {
		StoreServer.Response step = StoreServer.databaseStep;
		assertTrue(step.body, step.body.contains("Database settings saved") && step.body.contains("Connected to the MySQL database"));
	}

	@Test
	public void theDatabaseStepWithAWrongPasswordAfterTheRightOneSaysWhyItCouldNotConnect() {
		String body = StoreServer.databaseStepWrongPassword.body;
		// (?s) lets .* match across line breaks; the message must give the driver's reason, and no
		// success text may remain on the page.
		assertTrue(body, body.matches("(?s).*Could not connect to the database: [^<]*Access denied for user.*") && !body.contains("Connected to the"));
	}
}
