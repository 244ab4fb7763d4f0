/*
 * Exercises the country and state screens by posting add, edit and delete forms, and checks each
 * result in the returned page or in the database. Installation and the administrator log-in happen
 * once for the class, so every test shares that session. The last test follows the rendered sort
 * and "next" links to check sorting and paging of the state list.
 */
package com.dalsara.commerce.administrator.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;

/** The administrator manages countries and states: list, add, edit, delete. */
public class CountryAdminTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		StoreServer.loginAdministrator();
	}

	@Test
	public void addEditAndDeleteACountry() throws Exception {
		Response added = StoreServer.post("/administrator/CountryAdd.do", "code", "ZQ", "name", "Zedland",
				"countryOrder", "5", "allowOtherStates", "1", "isActive", "1");
		assertTrue(added.body, added.body.contains("class=\"message\""));
		Response list = StoreServer.get("/administrator/Country.do?searchString=Zedland");
		assertTrue(list.body, list.body.contains("Zedland"));
		// The lazy prefix stops at the first countryID input whose table row still contains
		// Zedland before the row's closing tag. The whole body is then replaced by the captured
		// digits, so a row with value "301" gives "301". If nothing matches, the body is left
		// unchanged.
		String id = list.body.replaceAll("(?s).*?name=\"countryID\" value=\"(\\d+)\"(?:(?!</tr>).)*Zedland.*", "$1");
		Response edited = StoreServer.post("/administrator/CountryEdit.do", "countryID", id, "code", "ZQ", "name", "Zedlandia",
				"countryOrder", "5", "allowOtherStates", "1", "isActive", "1");
		assertTrue(edited.body, edited.body.contains("Zedlandia"));
		// The deleteID field marks which row of the grid to remove.
		StoreServer.post("/administrator/CountryEditDelete.do", "countryID", id, "name", "Zedlandia", "code", "ZQ",
				"countryOrder", "5", "allowOtherStates", "1", "isActive", "1", "deleteID", id);
		assertFalse(StoreServer.get("/administrator/Country.do?searchString=Zedland").body.contains("Zedlandia"));
	}

	@Test
	public void aCountryWithoutACodeIsRefused() throws Exception {
		Response refused = StoreServer.post("/administrator/CountryAdd.do", "code", "", "name", "Nowhere");
		assertTrue(refused.body, refused.body.contains("class=\"error\""));
	}

	@Test
	public void addEditAndDeleteAState() throws Exception {
		// The US country comes from the installed data and is the parent of the new state.
		String us = Shopper.query("select countryID from sscCountry where code = 'US'");
		assertTrue(StoreServer.post("/administrator/StateAdd.do", "countryID", us, "code", "QQ", "name", "Quux", "stateOrder", "9",
				"isActive", "true").body.contains("class=\"message\""));
		String id = Shopper.query("select stateID from sscState where code = 'QQ'");
		assertTrue(StoreServer.post("/administrator/StateEdit.do", "stateID", id, "countryID", us, "code", "QQ", "name", "Quuxia",
				"stateOrder", "9", "isActive", "true").body.contains("value=\"Quuxia\""));
		assertTrue(StoreServer.get("/administrator/State.do?searchString=Quux").body.contains("value=\"Quuxia\""));
		StoreServer.post("/administrator/StateEditDelete.do", "stateID", id, "countryID", us, "name", "Quuxia", "code", "QQ",
				"stateOrder", "9", "isActive", "true", "deleteID", id);
		assertNull(Shopper.query("select stateID from sscState where code = 'QQ'"));
		// A state with an empty code is refused with a validation message.
		assertTrue(StoreServer.post("/administrator/StateAdd.do", "countryID", us, "code", "", "name", "None").body.contains("Code is required."));
	}

	@Test
	public void theStatesListSortsByAHeaderAndPagesToItsLastRow() throws Exception {
		// Extracts the header link that sorts by name, undoes the &amp; entity, and loads it to
		// get the first sorted page.
		String first = StoreServer.get(StoreServer.get("/administrator/State.do").body
				.replaceAll("(?s).*<th><a href=\"([^\"]*sortByString=name&[^\"]*)\".*", "$1").replace("&amp;", "&")).body, last = first;
		// Follows "next" up to ten times to reach the last page.
		for (int i = 0; i < 10 && last.contains("id=\"next\""); i++) {
			last = StoreServer.get(last.replaceAll("(?s).*id=\"next\" href=\"([^\"]*)\".*", "$1").replace("&amp;", "&")).body;
		}
		// Yukon on the first page and Alabama only on the last means the name sort puts later
		// names first.
		assertTrue(last, first.contains("value=\"Yukon\"") && !first.contains("value=\"Alabama\"") && last.contains("value=\"Alabama\""));
	}
}
