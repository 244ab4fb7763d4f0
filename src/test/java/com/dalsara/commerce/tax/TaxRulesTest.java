/*
 * Tests the checkout's tax step directly instead of over HTTP. The order is built in memory with
 * one delivery holding one taxed item and is attached to the logged-in user from StoreServer's
 * system map; the processor class named by the activeTaxProcessors component is then run on it.
 * The one-time setup adds a 7% California rate through the administrator page, and one test adds a
 * German rate the same way; both stay in the shared database. Each calculation swaps in settings
 * that differ only in statesWhereShippingIsTaxable, so the results don't depend on the value
 * BasicTaxRateTest saves.
 */
package com.dalsara.commerce.tax;

import static com.dalsara.commerce.customer.Shopper.query;
import static com.dalsara.commerce.customer.Shopper.update;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.CommandLineSupport;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.tax.BasicTaxProcessor;
import com.dalsara.commerce.daos.core.DAOFactory;

/** The checkout's tax step, one level down: the active tax processor on the rates the administrator keeps. */
public class TaxRulesTest {

	/**
	 * The map's keys used here are bof, settings, user and appComponents.
	 */
	public static Map system() throws Exception {
		return StoreServer.system();
	}

	@BeforeClass
	public static void sevenPercentInOneState() throws Exception {
		StoreServer.install();
		StoreServer.loginAdministrator();
		String[] ca = BasicTaxRateTest.usState("CA");
		StoreServer.post("/administrator/BasicTaxAdd.do", "countryID", ca[0], "stateID", ca[1], "city", "[Any]",
				"postalCode", "[Any]", "rate", "7", "isActive", "true");
	}

	/** The tax of a delivery of one taxed item of 100 and shipping of 10 to a state. */
	private double tax(String state, String statesWhereShippingIsTaxable) throws Exception {
		return tax("US", state, statesWhereShippingIsTaxable);
	}

	private double tax(String country, String state, String statesWhereShippingIsTaxable) throws Exception {
		Map system = system();
		BusinessObjectFactory bof = (BusinessObjectFactory) system.get("bof");
		Settings settings = (Settings) system.get("settings");
		// The factory gets a copy of the settings with one value changed, before any object below
		// is created from it; the stored settings row is left as it is.
		bof.setSettings(settings.copyAndAlter("statesWhereShippingIsTaxable", statesWhereShippingIsTaxable));
		Order order = bof.createObject(Order.class);
		OrderDelivery delivery = bof.createObject(OrderDelivery.class);
		OrderItem item = bof.createObject(OrderItem.class);
		item.setIsTaxed(true);
		item.setTotal(100.0);
		// The item and the delivery go into plain mutable lists, which is what the collection
		// setters receive.
		delivery.setOrderItemCollection(new ArrayList(Arrays.asList(item)));
		delivery.setShipping(10.0);
		delivery.setCountry(country);
		delivery.setState(state);
		delivery.setCity("Springfield");
		delivery.setPostalCode("90001");
		order.setOrderDeliveryCollection(new ArrayList(Arrays.asList(delivery)));
		((User) system.get("user")).setOrder(order);
		// The class name comes from configuration; the result is used as a BasicTaxProcessor, so
		// this assumes the configured processor is one.
		BasicTaxProcessor processor = bof.createObjectFromClassName(
				((Properties) system.get("appComponents")).getProperty("activeTaxProcessors"));
		// The taxable subtotal is computed before processTax, and processTax has to return 0 for
		// the test to go on; the tax is then read back from the delivery.
		processor.updateTaxableSubtotal();
		assertEquals(0, processor.processTax());
		return delivery.getTax();
	}

	@Test
	public void aStateRateTaxesDeliveriesThereOnly() throws Exception {
		// 7% of the item total 100 gives 7.0 in California; New York has no rate, so it gives 0.
		assertEquals(7.0, tax("CA", ""), 0.001);
		assertEquals(0.0, tax("NY", ""), 0.001);
	}

	@Test
	public void aRateWithNoStateTaxesDeliveriesToItsCountry() throws Exception {
		// stateID 0 makes a country-wide rate, so a delivery to Berlin gets 19% of 100, which is
		// 19.0.
		update("INSERT IGNORE INTO sscCountry (code, name) VALUES (?, ?)", "DE", "Germany");
		StoreServer.post("/administrator/BasicTaxAdd.do", "countryID", query("SELECT countryID FROM sscCountry WHERE code = ?", "DE"),
				"stateID", "0", "city", "[Any]", "postalCode", "[Any]", "rate", "19", "isActive", "true");
		assertEquals(19.0, tax("DE", "Berlin", ""), 0.001);
	}

	@Test
	public void shippingIsTaxedInTheStatesTheSettingNames() throws Exception {
		// When the list names CA, the 10 of shipping is taxed too: 7% of 110 is 7.7. When it names
		// only NY, 7% of 100 gives 7.0.
		assertEquals(7.7, tax("CA", "CA,NY"), 0.001);
		assertEquals(7.0, tax("CA", "NY"), 0.001);
	}
}
