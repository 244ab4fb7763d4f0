package com.dalsara.commerce.administrator.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** The administrator manages countries: list, add, edit, delete. */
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
		String id = list.body.replaceAll("(?s).*?name=\"countryID\" value=\"(\\d+)\"(?:(?!</tr>).)*Zedland.*", "$1");
		Response edited = StoreServer.post("/administrator/CountryEdit.do", "countryID", id, "code", "ZQ", "name", "Zedlandia",
				"countryOrder", "5", "allowOtherStates", "1", "isActive", "1");
		assertTrue(edited.body, edited.body.contains("Zedlandia"));
		StoreServer.post("/administrator/CountryEditDelete.do", "countryID", id, "name", "Zedlandia", "code", "ZQ",
				"countryOrder", "5", "allowOtherStates", "1", "isActive", "1", "deleteID", id);
		assertFalse(StoreServer.get("/administrator/Country.do?searchString=Zedland").body.contains("Zedlandia"));
	}

	@Test
	public void aCountryWithoutACodeIsRefused() throws Exception {
		Response refused = StoreServer.post("/administrator/CountryAdd.do", "code", "", "name", "Nowhere");
		assertTrue(refused.body, refused.body.contains("class=\"error\""));
	}
}
