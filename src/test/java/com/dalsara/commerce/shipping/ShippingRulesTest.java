package com.dalsara.commerce.shipping;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.order.Order;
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
		Map system = TaxRulesTest.system();
		BusinessObjectFactory bof = (BusinessObjectFactory) system.get("bof");
		Order order = bof.createObject(Order.class);
		order.setSubtotal(subtotal);
		((User) system.get("user")).setOrder(order);
		for (Object o : bof.invokeMultipleCollectionProcessors("activeShippingProcessors", "loadShippingOptions", new HashMap())) {
			Map option = (Map) o;
			if ("Ground Test".equals(option.get("name"))) {
				return (Double) option.get("priceDouble");
			}
		}
		return -1;
	}

	@Test
	public void theRateTheCartFallsInIsOffered() throws Exception {
		assertEquals(5.0, ground(30), 0.001);
		assertEquals(9.0, ground(80), 0.001);
	}
}
