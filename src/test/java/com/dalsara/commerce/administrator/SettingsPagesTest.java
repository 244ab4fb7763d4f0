/*
 * Drives the administrator's settings pages end to end over HTTP against a store server installed
 * once for the class. The tests check that pages open, that saved values show up on later pages
 * and on the storefront, and that a failing upgrade script leaves no partial changes. Most tests
 * log in as administrator, change a value, check it, then post the earlier value back so later
 * tests see the store as it was. Shopper queries read the database directly to confirm what a page
 * saved.
 */
package com.dalsara.commerce.administrator;

import static com.dalsara.commerce.StoreServer.get;
import static com.dalsara.commerce.StoreServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.businessobjects.administrator.UpgradesProcessor;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.customer.Shopper;

/** The store settings pages load and save; user settings and store messages. */
public class SettingsPagesTest {

	/**
	 * Installs the store once, before any test in the class runs.
	 */
	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	/** Submits the settings page as shown, with one field changed, as a browser does. */
	static Response submit(String page, String name, String value) throws Exception {
		String body = get(page).body;
		java.util.List<String> fields = new java.util.ArrayList<>();
		// The lookahead lets a checkbox match only when " checked>" comes before its tag closes;
		// an optional size="80" may sit between name and value.
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<input (?:type=\"text\" |type=\"checkbox\" (?=[^>]* checked>))?name=\"([^\"]+)\" (?:size=\"80\" )?value=\"([^\"]*)\"").matcher(body);
		while (m.find()) {
			fields.add(m.group(1));
			// HTML escapes are undone so values round-trip. &#039; is replaced before &amp;, so
			// the text &amp;#039; correctly becomes &#039; instead of an apostrophe.
			fields.add(m.group(1).equals(name) ? value : m.group(2).replace("&#039;", "'").replace("&amp;", "&"));
		}
		// A select contributes the text of its selected option; the pattern expects every option
		// before it to be a plain <option> tag.
		m = java.util.regex.Pattern.compile("<select name=\"([^\"]+)\">(?:<option>[^<]*</option>)*<option selected>([^<]*)<").matcher(body);
		while (m.find()) { fields.add(m.group(1)); fields.add(m.group(1).equals(name) ? value : m.group(2)); }
		// The post goes to the first form's action; a page with no form makes group(1) throw
		// IllegalStateException.
		java.util.regex.Matcher action = java.util.regex.Pattern.compile("<form (?:method=\"post\" )?action=\"([^\"]+)\"").matcher(body);
		action.find();
		return post(action.group(1), fields.toArray(new String[0]));
	}

	@Test
	public void storeNameShowsOnTheStorefront() throws Exception {
		StoreServer.loginAdministrator();
		String old = Shopper.query("select smallValue from sscSetting where code = 'storeName'");
		// The new name contains an apostrophe, so the check below also shows the storefront
		// escaping it as &#039;.
		Response saved = post("/administrator/SettingsGeneral.do", "storeName", "Ann's Garden Shop");
		assertTrue(saved.body, saved.body.contains("The settings were saved."));
		assertTrue(get("/Welcome.do").body.contains("Ann&#039;s Garden Shop"));
		// Puts the store name back as it was read before the test.
		post("/administrator/SettingsGeneral.do", "storeName", old);
	}

	@Test
	public void everySettingsPageOpens() throws Exception {
		StoreServer.loginAdministrator();
		assertTrue(get("/administrator/SettingsIndex.do").body.contains("id=\"settingsPages\""));
		for (String page : new String[] {"General", "Email", "Security", "StoreLogo", "Address", "GeneralDisplay", "Themes",
				"HeaderSidePanel", "AdvancedSearch", "Components"}) {
			Response r = get("/administrator/Settings" + page + "Form.do");
			// A settings form counts as working when it returns 200, has a submit button and shows
			// no element whose class starts with error.
			assertTrue(page + r, r.status == 200 && r.body.contains("type=\"submit\"") && !r.body.contains("class=\"error"));
		}
		for (String page : new String[] {"/SettingsEmailer.do", "/StoreMessagesForm.do", "/UserSetting.do", "/Upgrades.do", "/SettingsEmailMarketingServices.do"}) {
			Response r = get("/administrator" + page);
			assertTrue(page, r.status == 200 && !r.body.contains("class=\"error"));
		}
		// The minimum password length goes to 9 and then to 8 through the full form, which shows
		// the integer setting is stored.
		submit("/administrator/SettingsSecurityForm.do", "minimumAdministratorPasswordLength", "9");
		assertEquals("9", Shopper.query("select integerValue from sscSetting where code = 'minimumAdministratorPasswordLength'"));
		submit("/administrator/SettingsSecurityForm.do", "minimumAdministratorPasswordLength", "8");
		// Requiring the billing e-mail while the address form does not ask for it is refused with
		// this message.
		assertTrue(post("/administrator/SettingsAddress.do", "billingRequired", "email1").body.contains("E-mail is required but not asked for."));
		// Keys already exist after installation, so creating them again reports that.
		assertTrue(post("/administrator/CreateKeys.do").body.contains("already exists"));
		assertTrue(post("/administrator/UpgradesProcess.do").body.contains("The upgrades ran."));
	}

	@Test
	public void anUpgradeScriptWithAFailingStatementLeavesTheDatabaseAsItWas() throws Exception {
		// A temporary folder holds one script named for an upgrade from version 1 to 2: a valid
		// insert, then an update on a table that does not exist.
		java.io.File dir = java.nio.file.Files.createTempDirectory("upgrades").toFile();
		java.io.File script = new java.io.File(dir, "upgrade_1_2.sql");
		org.apache.commons.io.FileUtils.writeStringToFile(script, "INSERT INTO sscSetting (code, valueType, smallValue) VALUES ('halfUpgraded', 'smallValue', 'yes');\n"
				+ "UPDATE sscNoSuchTable SET x = 1;\n", "UTF-8");
		// The processor comes from the business object factory that the running server keeps under
		// "bof".
		UpgradesProcessor processor = ((BusinessObjectFactory) StoreServer.system().get("bof")).createObjectFromClassName(UpgradesProcessor.class.getName());
		try {
			// Running the script directly must throw SQLException; fail() is reached only if it
			// does not.
			processor.processSingleSqlScript(script.getPath());
			fail();
		} catch (java.sql.SQLException e) {
			// the script's second statement
		}
		try {
			// The same script reached through processUpgrades, with current version 1 and one
			// entry from 1 to 2 for all database types, must fail the same way.
			processor.processUpgrades(Map.of("pathToUpgrades", dir.getPath(), "currentVersion", "1",
					"upgrades", new ArrayList<>(List.of(Map.of("upgradeFromVersion", "1", "upgradeToVersion", "2", "databaseType", "all")))));
			fail();
		} catch (java.sql.SQLException e) {
			// likewise
		}
		StoreServer.system();
		// The row from the first statement must be absent after both runs, so neither run kept its
		// insert.
		assertNull(Shopper.query("select smallValue from sscSetting where code = 'halfUpgraded'"));
	}

	@Test
	public void settingsPagesKeepTheirValues() throws Exception {
		StoreServer.loginAdministrator();
		// Each case lists the page, the field, the value to save and the value to restore.
		String[][] cases = {{"General", "trackInventory", "1", "0"}, {"Security", "sessionTimeoutCustomers", "45", "0"}, {"Email", "notificationEmailTO", "ann@localhost", ""}};
		for (String[] c : cases) {
			assertTrue(c[0], submit("/administrator/Settings" + c[0] + "Form.do", c[1], c[2]).body.contains("The settings were saved."));
			// The saved value must appear in the reloaded form.
			assertTrue(c[0], get("/administrator/Settings" + c[0] + "Form.do").body.contains("name=\"" + c[1] + "\" value=\"" + c[2] + "\""));
			submit("/administrator/Settings" + c[0] + "Form.do", c[1], c[3]);
		}
		assertTrue(post("/administrator/SettingsThemes.do", "cssTheme", "Other", "otherCSSTheme", "dark").body.contains("The settings were saved."));
		// Resubmitting the themes form as shown, with an empty name that matches no field, must
		// keep the custom theme, so the storefront links the custom stylesheet.
		assertTrue(submit("/administrator/SettingsThemesForm.do", "", "").body.contains("The settings were saved."));
		assertTrue(get("/Welcome.do").body.contains("/themes/dark.css"));
		post("/administrator/SettingsThemes.do", "cssTheme", "default", "otherCSSTheme", "");
	}

	@Test
	public void componentsAndPaymentPagesShowWhatIsInForce() throws Exception {
		StoreServer.loginAdministrator();
		// The components page lists the active payment processor class names, and the payment page
		// shows the check option ticked.
		assertTrue(get("/administrator/SettingsComponentsForm.do").body.contains("name=\"activePaymentProcessors\" value=\"com."));
		assertTrue(get("/administrator/SettingsPaymentForm.do").body.contains("CheckPaymentForm check\" checked>"));
		Response saved = submit("/administrator/SettingsPaymentForm.do", "paymentRequired", "1");
		assertTrue(saved.body, saved.body.contains("The settings were saved."));
	}

	@Test
	public void componentsStayAsTheyAreWhenUpdatesFromTheAdministratorAreDisabled() throws Exception {
		StoreServer.loginAdministrator();
		// Reaches the running Jetty server through StoreServer's private static server field to
		// get the appSettings Properties the web application reads, so the setting can be switched
		// while it runs.
		java.lang.reflect.Field server = StoreServer.class.getDeclaredField("server");
		server.setAccessible(true);
		java.util.Properties appSettings = (java.util.Properties) ((org.eclipse.jetty.webapp.WebAppContext) ((org.eclipse.jetty.server.Server) server.get(null))
				.getHandler()).getServletContext().getAttribute("appSettings");
		// Extracts the current activePaymentFormTemplates value from the form; (?s) lets .* cross
		// line breaks.
		String old = get("/administrator/SettingsComponentsForm.do").body.replaceAll("(?s).*?name=\"activePaymentFormTemplates\" value=\"([^\"]*)\".*", "$1");
		appSettings.setProperty("disableComponentUpdatesFromAdministrator", "1");
		try {
			// With the flag set, a post that appends text must leave the shown value unchanged.
			post("/administrator/SettingsComponents.do", "activePaymentFormTemplates", old + "other");
			assertTrue(get("/administrator/SettingsComponentsForm.do").body.contains("name=\"activePaymentFormTemplates\" value=\"" + old + "\""));
		} finally {
			// The flag is removed and the old value posted back even when the assertion fails.
			appSettings.remove("disableComponentUpdatesFromAdministrator");
			post("/administrator/SettingsComponents.do", "activePaymentFormTemplates", old);
		}
	}

	@Test
	public void requestsAreLoggedWhenTurnedOn() throws Exception {
		StoreServer.loginAdministrator();
		// Logging is switched off again before the query, so a failing check does not leave it on.
		post("/administrator/SettingsEmail.do", "logRequestsToDatabase", "1");
		get("/Welcome.do?logged=yes");
		post("/administrator/SettingsEmail.do", "logRequestsToDatabase", "0");
		// The logged request is found by the marker parameter in its stored parameters.
		assertEquals("/Welcome.do", Shopper.query("select servletPath from sscRequestLog where requestParameters like '%logged=yes%'"));
	}

	@Test
	public void userSettingsAndStoreMessages() throws Exception {
		StoreServer.loginAdministrator();
		// An empty code is refused with the required-field message.
		Response empty = post("/administrator/UserSettingAdd.do", "code", "", "name", "Shoe size", "type", "USERDEFINED", "valueType", "smallValue");
		assertTrue(empty.body, empty.body.contains("Code is required."));
		post("/administrator/UserSettingAdd.do", "code", "shoeSize", "name", "Shoe size", "type", "USERDEFINED", "valueType", "smallValue", "smallValue", "42");
		assertEquals("42", Shopper.query("select smallValue from sscSetting where code = 'shoeSize'"));
		String id = Shopper.query("select settingID from sscSetting where code = 'shoeSize'");
		// The settings list links to the edit form by the new setting's ID.
		assertTrue(get("/administrator/UserSetting.do").body.contains("UserSettingEditForm.do?settingID=" + id));
		assertTrue(get("/administrator/UserSettingEditForm.do?settingID=" + id).body.contains("value=\"42\""));

		post("/administrator/UserSettingEdit.do", "settingID", id, "code", "shoeSize", "name", "Shoe size", "type", "USERDEFINED", "valueType", "smallValue", "smallValue", "43");
		assertEquals("43", Shopper.query("select smallValue from sscSetting where code = 'shoeSize'"));

		// A setting of integer type reads and writes the integerValue field instead of smallValue.
		post("/administrator/UserSettingAdd.do", "code", "shoeCount", "name", "Shoe count", "type", "USERDEFINED", "valueType", "integerValue", "integerValue", "12");
		id = Shopper.query("select settingID from sscSetting where code = 'shoeCount'");
		assertTrue(get("/administrator/UserSettingEditForm.do?settingID=" + id).body.contains("name=\"integerValue\" value=\"12\""));
		post("/administrator/UserSettingEdit.do", "settingID", id, "code", "shoeCount", "name", "Shoe count", "type", "USERDEFINED", "valueType", "integerValue", "integerValue", "13");
		assertEquals("13", Shopper.query("select integerValue from sscSetting where code = 'shoeCount'"));

		// Overrides the core bundle's required-field message; {0} is filled with the field label,
		// so the empty Email on the contact form shows "Email is needed."
		post("/administrator/StoreMessages.do", "bundle", "core", ".errors.required", "{0} is needed.");
		assertTrue(get("/administrator/StoreMessagesForm.do?bundle=core").body.contains("{0} is needed."));
		Response shown = post("/Form2Email.do", "formType", "contactUs", "Name", "Ann", "Email", "", "Comments", "Hi");
		// The message is set back before the assertion, so a failing check does not leave the
		// override in place.
		post("/administrator/StoreMessages.do", "bundle", "core", ".errors.required", "{0} is required.");
		assertTrue(shown.body, shown.body.contains("Email is needed."));
	}
}
