/*
 * Exercises the administrator pages for shipping methods, their rates and the shipping settings.
 * It posts forms to the running store and checks the results through SQL queries. The setup
 * installs the store and logs the administrator in once for the class. addMethod and addRate are
 * also used by the checkout and shipping rules tests to build their methods, so their fixed form
 * fields and their SAVED check are shared. The tests cover a full add, edit, list and delete
 * cycle, the error messages of empty forms, and the saving of shipping settings.
 */
package com.dalsara.commerce.shipping;

import static com.dalsara.commerce.StoreServer.get;
import static com.dalsara.commerce.StoreServer.post;
import static com.dalsara.commerce.tax.BasicTaxRateTest.ERROR;
import static com.dalsara.commerce.tax.BasicTaxRateTest.SAVED;
import static com.dalsara.commerce.customer.Shopper.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** The administrator keeps shipping methods, the rates of a method and the shipping settings. */
public class ShippingMethodTest {

	/**
	 * Every administrator post in this class and in the shared helpers needs this logged-in
	 * session.
	 */
	@BeforeClass
	public static void login() throws Exception {
		StoreServer.install();
		StoreServer.loginAdministrator();
	}

	/** Adds a method of the given type and returns its ID. */
	public static String addMethod(String name, String type) throws Exception {
		// Only the name and the type vary; the other fields are fixed, so every caller gets the
		// same base, minimum, days and order.
		Response added = post("/administrator/ShippingMethodAdd.do", "name", name, "methodType", type, "base", "0",
				"minimum", "0", "numberDaysToShip", "2", "methodOrder", "1", "isActive", "true", "addSubmit", "Add");
		assertTrue(added.body, added.body.contains(SAVED));
		// Takes the highest ID with that name, so the newest method wins when other tests have
		// already added one with the same name.
		return query("SELECT MAX(shippingMethodID) FROM sscShippingMethod WHERE name = ?", name);
	}

	/**
	 * Adds one rate to the method with the given ID, passing floor, ceiling and amount as form
	 * strings, and fails the calling test unless the page reports SAVED.
	 */
	public static void addRate(String method, String floor, String ceiling, String amount) throws Exception {
		Response added = post("/administrator/ShippingRateAdd.do", "shippingMethodID", method, "floor", floor,
				"ceiling", ceiling, "amount", amount, "isActive", "true", "addSubmit", "Add");
		assertTrue(added.body, added.body.contains(SAVED));
	}

	@Test
	public void methodsAndTheirRatesAreAddedEditedListedAndDeleted() throws Exception {
		String id = addMethod("Express Test", "weightTable");
		// The edit posts only the ID and the changed fields.
		post("/administrator/ShippingMethodEdit.do", "shippingMethodID", id, "name", "Express Tested", "minimum", "2.5");
		assertEquals("Express Tested", query("SELECT name FROM sscShippingMethod WHERE shippingMethodID = ?", id));
		assertTrue(get("/administrator/ShippingMethod.do").body.contains("value=\"Express Tested\""));

		addRate(id, "0", "10", "4");
		// The newest rate of this method is the one that was just added.
		String rate = query("SELECT MAX(shippingRateID) FROM sscShippingRate WHERE shippingMethodID = ?", id);
		post("/administrator/ShippingRateEdit.do", "shippingRateID", rate, "shippingMethodID", id, "amount", "4.5");
		assertEquals("4.5", query("SELECT amount FROM sscShippingRate WHERE shippingRateID = ?", rate));
		Response rates = get("/administrator/ShippingRate.do?shippingMethodID=" + id);
		assertTrue(rates.body, rates.body.contains("ShippingRateEditForm.do?shippingRateID=" + rate + "\""));
		post("/administrator/ShippingRateEditDelete.do", "shippingMethodID", id, "shippingRateID", rate, "deleteID", rate);
		// query is expected to give null once no row is left, which proves the rate was deleted.
		assertEquals(null, query("SELECT amount FROM sscShippingRate WHERE shippingRateID = ?", rate));

		Response deleted = post("/administrator/ShippingMethodEditDelete.do", "shippingMethodID", id, "deleteID", id);
		assertTrue(deleted.body, deleted.body.contains(SAVED));
		assertEquals(null, query("SELECT name FROM sscShippingMethod WHERE shippingMethodID = ?", id));
	}

	@Test
	public void whatTheFormsCheckComesBackAsMessages() throws Exception {
		// An empty name and type must come back as an error that names the method type field.
		Response method = post("/administrator/ShippingMethodAdd.do", "name", "", "methodType", "", "addSubmit", "Add");
		assertTrue(method.body, method.body.contains(ERROR) && method.body.contains("Method type"));
		// A rate with no parent method ID is refused with a message naming that field.
		Response rate = post("/administrator/ShippingRateAdd.do", "shippingMethodID", "", "amount", "3", "addSubmit", "Add");
		assertTrue(rate.body, rate.body.contains(ERROR) && rate.body.contains("Parent shippingMethodID"));
	}

	@Test
	public void shippingSettingsAreSaved() throws Exception {
		// Processors are named by their full class name.
		String active = "com.dalsara.commerce.businessobjects.shipping.BasicShippingProcessor";
		Response saved = post("/administrator/SettingsShippingProcess.do", "activeShippingProcessors", active,
				"shippingRequired", "1", "isShippingTaxable", "1", "statesWhereShippingIsTaxableArray", "WA",
				"contingencyShippingMethodCode", "", "shippingHolidays", "", "storeShippingMethodNameWithOrder", "1");
		assertTrue(saved.body, saved.body.contains(SAVED));
		// The flag is stored under its code in the integerValue column of sscSetting.
		assertEquals("1", query("SELECT integerValue FROM sscSetting WHERE code = ?", "isShippingTaxable"));
		// An empty USPS URL comes back with a message naming that field.
		assertTrue(post("/administrator/SettingsUSPSProcess.do", "uspsURL", "").body.contains("USPS URL"));
		// Each carrier's settings page must render with status 200.
		for (String page : new String[] {"UPS", "USPS", "FedEx"}) {
			assertEquals(200, get("/administrator/Settings" + page + ".do").status);
		}
	}
}
