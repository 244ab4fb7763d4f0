/*
 * Drives the administrator's basic-tax pages over HTTP with StoreServer's get and post, and checks
 * each result twice: in the returned HTML and in the database through Shopper's query and update.
 * One store install and administrator login, done once before the tests, serve every request here,
 * so the tests rely on that session. The tests share one database: rates, states and settings they
 * write are still there for later tests and later runs. TaxRulesTest reuses usState to find or
 * make the state IDs it needs.
 */
package com.dalsara.commerce.tax;

import static com.dalsara.commerce.StoreServer.get;
import static com.dalsara.commerce.StoreServer.post;
import static com.dalsara.commerce.customer.Shopper.query;
import static com.dalsara.commerce.customer.Shopper.update;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** The administrator adds, edits, lists and deletes basic tax rates and saves the tax settings. */
public class BasicTaxRateTest {

	/**
	 * Substrings of the page's message and error elements; the tests look for them in the raw HTML
	 * rather than parsing it.
	 */
	public static final String SAVED = "class=\"message\"", ERROR = "class=\"error\"";

	/**
	 * Runs once before all tests; the install has to come before the login, since the login posts
	 * to the installed store.
	 */
	@BeforeClass
	public static void login() throws Exception {
		StoreServer.install();
		StoreServer.loginAdministrator();
	}

	/** Country and state IDs of a US state, made if the store has none. */
	public static String[] usState(String code) throws Exception {
		// INSERT IGNORE keeps repeated calls from failing on an existing US row; the SELECT after
		// it finds the row either way.
		update("INSERT IGNORE INTO sscCountry (code, name) VALUES (?, ?)", "US", "United States");
		String country = query("SELECT countryID FROM sscCountry WHERE code = ?", "US");
		// A null from query is taken to mean no row, so the state is inserted only the first time
		// a code is asked for, with the code also used as its name.
		if (query("SELECT stateID FROM sscState WHERE code = ? AND countryID = ?", code, country) == null) {
			update("INSERT INTO sscState (countryID, code, name) VALUES (?, ?, ?)", country, code, code);
		}
		// The insert gives back no ID, so the state is looked up again; this works whether the
		// state was just made or already existed.
		return new String[] {country, query("SELECT stateID FROM sscState WHERE code = ? AND countryID = ?", code, country)};
	}

	@Test
	public void addEditListAndDeleteARate() throws Exception {
		String[] wa = usState("WA");
		Response added = post("/administrator/BasicTaxAdd.do", "countryID", wa[0], "stateID", wa[1], "city", "[Any]",
				"postalCode", "[Any]", "rate", "6", "isActive", "true");
		assertTrue(added.body, added.body.contains(SAVED));
		// MAX takes the newest WA rate, since earlier runs against the same database may have left
		// other WA rates behind.
		String id = query("SELECT MAX(basicTaxRateID) FROM sscBasicTaxRate WHERE stateID = ?", wa[1]);

		post("/administrator/BasicTaxEdit.do", "basicTaxRateID", id, "countryID", wa[0], "stateID", wa[1], "rate", "6.5");
		// The stored rate is parsed and compared within 0.001, so a column that formats 6.5 as
		// 6.50 still passes.
		assertEquals(6.5, Double.parseDouble(query("SELECT rate FROM sscBasicTaxRate WHERE basicTaxRateID = ?", id)), 0.001);
		assertTrue(get("/administrator/BasicTaxEditForm.do?basicTaxRateID=" + id).body.contains("value=\"6.5\""));
		assertTrue(get("/administrator/BasicTax.do").body.contains("BasicTaxEditForm.do?basicTaxRateID=" + id + "\""));
		// Print mode has to keep the edit link for the rate but drop the page's h1 heading.
		Response print = get("/administrator/BasicTax.do?outputMode=print");
		assertTrue(print.body, print.body.contains("basicTaxRateID=" + id + "\"") && !print.body.contains("<h1>"));

		// The ID goes both as the row being edited and as deleteID.
		Response deleted = post("/administrator/BasicTaxEditDelete.do", "basicTaxRateID", id, "deleteID", id);
		assertTrue(deleted.body, deleted.body.contains(SAVED));
		// A null rate means the row no longer exists.
		assertEquals(null, query("SELECT rate FROM sscBasicTaxRate WHERE basicTaxRateID = ?", id));
	}

	@Test
	public void aRateWithoutCountryComesBackWithTheFormMessage() throws Exception {
		// An empty country fails validation; the form comes back with an error naming Country and
		// still holding the rate 5 that was entered.
		Response r = post("/administrator/BasicTaxAdd.do", "countryID", "", "stateID", "", "rate", "5");
		assertTrue(r.body, r.body.contains(ERROR) && r.body.contains("Country") && r.body.contains("name=\"rate\" value=\"5\""));
	}

	@Test
	public void taxSettingsAreSavedAndTheRequiredOnesAskedFor() throws Exception {
		String active = "com.dalsara.commerce.businessobjects.tax.BasicTaxProcessor";
		assertTrue(get("/administrator/SettingsTax.do").body.contains("value=\"" + active + "\""));
		// Every required setting is sent. The WA value for statesWhereShippingIsTaxableArray is
		// stored as the mediumValue of the statesWhereShippingIsTaxable setting, as the next
		// assertion shows.
		Response saved = post("/administrator/SettingsTaxProcess.do", "activeTaxProcessors", active, "areTaxRatesCumulative", "0",
				"areTaxRatesPercentages", "1", "applyDiscountsToTaxableSubtotal", "0", "statesWhereShippingIsTaxableArray", "WA");
		assertTrue(saved.body, saved.body.contains(SAVED));
		assertEquals("WA", query("SELECT mediumValue FROM sscSetting WHERE code = ?", "statesWhereShippingIsTaxable"));
		// areTaxRatesCumulative is left empty and the other settings are left out; the error names
		// that field.
		Response missing = post("/administrator/SettingsTaxProcess.do", "activeTaxProcessors", active, "areTaxRatesCumulative", "");
		assertTrue(missing.body, missing.body.contains(ERROR) && missing.body.contains("Are Tax Rates Cumulative"));
	}
}
