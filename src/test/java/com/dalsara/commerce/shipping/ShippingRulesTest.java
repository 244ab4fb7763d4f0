/*
 * Prices shipping options without the web layer. An order carrying only a subtotal is attached to
 * the system user, and each processor named by the activeShippingProcessors setting is asked for
 * loadShippingOptions. The setup adds a "Ground Test" price table through the administrator pages,
 * with one rate up to 50 and one from 50.01. A second test builds two methods in memory and hands
 * them straight to BasicShippingProcessor.computeShippingOptions, to check that values from one
 * method do not carry into the next.
 */
package com.dalsara.commerce.shipping;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.shipping.BasicShippingProcessor;
import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.businessobjects.shipping.ShippingRate;
import com.dalsara.commerce.tax.TaxRulesTest;

/** The checkout's shipping options, one level down: the active shipping processors on the store's methods and rates. */
public class ShippingRulesTest {

	@BeforeClass
	public static void groundWithTwoRates() throws Exception {
		StoreServer.install();
		StoreServer.loginAdministrator();
		String ground = ShippingMethodTest.addMethod("Ground Test", "priceTable");
		ShippingMethodTest.addRate(ground, "0", "50", "5");
		ShippingMethodTest.addRate(ground, "50.01", "0", "9");
	}

	/** The price the options offer for "Ground Test" on a cart of the given subtotal. */
	private double ground(double subtotal) throws Exception {
		// The map holds the factory under "bof" and the user under "user", the two objects the
		// processors are run with here.
		Map system = TaxRulesTest.system();
		BusinessObjectFactory bof = (BusinessObjectFactory) system.get("bof");
		Order order = bof.createObject(Order.class);
		order.setSubtotal(subtotal);
		((User) system.get("user")).setOrder(order);
		// The options of all active processors come back as one collection of maps that hold
		// "name" and "priceDouble".
		for (Object o : bof.invokeMultipleCollectionProcessors("activeShippingProcessors", "loadShippingOptions", new HashMap())) {
			Map option = (Map) o;
			if ("Ground Test".equals(option.get("name"))) {
				return (Double) option.get("priceDouble");
			}
		}
		// Returns -1 when no option has that name, so the assertion fails showing -1 instead of
		// throwing.
		return -1;
	}

	@Test
	public void theRateTheCartFallsInIsOffered() throws Exception {
		// 30 lies in the rate from 0 to 50 (5); 80 lies past 50.01 (9).
		assertEquals(5.0, ground(30), 0.001);
		assertEquals(9.0, ground(80), 0.001);
	}

	@Test
	public void aMethodWithNoBaseOrMinimumTakesNoneFromTheMethodBefore() throws Exception {
		Map system = TaxRulesTest.system();
		BusinessObjectFactory bof = (BusinessObjectFactory) system.get("bof");
		Order order = bof.createObject(Order.class);
		order.setSubtotal(30.0);
		((User) system.get("user")).setOrder(order);
		// The flat method, with base 20 and minimum 25, is expected to cost 25. It comes first, so
		// any base or minimum left over from it would reach the table method.
		ShippingMethod flat = method(bof, 1, "flatRate", 20.0, 25.0);
		ShippingMethod table = method(bof, 2, "priceTable", null, null);
		ShippingRate rate = bof.createObject(ShippingRate.class);
		rate.setFloor(0.0);
		// Floor and ceiling are both 0, and the test expects this rate to apply to the 30
		// subtotal.
		rate.setCeiling(0.0);
		rate.setAmount(5.0);
		table.setShippingRates(Arrays.asList(rate));
		BasicShippingProcessor processor = bof.createObjectFromClassName(BasicShippingProcessor.class.getName());
		Iterator options = processor.computeShippingOptions(Arrays.asList(flat, table)).iterator();
		assertEquals(25.0, (Double) ((Map) options.next()).get("priceDouble"), 0.001);
		// 5, the rate's own amount, shows the table method took neither 20 nor 25 from the flat
		// method.
		assertEquals(5.0, (Double) ((Map) options.next()).get("priceDouble"), 0.001);
	}

	/**
	 * The code, the name and the type all take the type string, so the options can be told apart
	 * by name.
	 */
	private static ShippingMethod method(BusinessObjectFactory bof, int id, String type, Double base, Double minimum) {
		ShippingMethod method = bof.createObject(ShippingMethod.class);
		method.setShippingMethodID(id);
		method.setCode(type);
		method.setName(type);
		method.setMethodType(type);
		method.setBase(base);
		method.setMinimum(minimum);
		method.setNumberDaysToShip(2);
		return method;
	}
}
