/*
 * Drives the FedEx shipping processor and the address validation processor directly through the
 * business object factory, against a local HTTP server started by FedExStandIn. The settings are
 * rebuilt so that both FedEx URLs point at that server. An order with one Seattle delivery and one
 * 2.0 package rule is attached to the system user. The test then reads the offered rate, the
 * validated city, and the rate again after a 10 percent extra charge is added.
 */
package com.dalsara.commerce.shipping;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import org.junit.Test;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.Settings;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderShippingRule;
import com.dalsara.commerce.businessobjects.shipping.AddressValidationProcessor;
import com.dalsara.commerce.businessobjects.shipping.FedExShippingProcessor;
import com.dalsara.commerce.tax.TaxRulesTest;
import com.fedex.standin.FedExStandIn;
import com.sun.net.httpserver.HttpServer;

/** FedEx rates and FedEx address validation, one level down, against the FedEx stand-in the settings point at. */
public class FedExTest {

	@Test
	public void ratesAndAddressValidationComeFromTheServiceTheSettingsName() throws Exception {
		// Port 0 lets the system pick a free port; the real port is read back to build the URLs.
		HttpServer fedEx = FedExStandIn.start(0);
		try {
			String url = "http://127.0.0.1:" + fedEx.getAddress().getPort();
			Map system = TaxRulesTest.system();
			BusinessObjectFactory bof = (BusinessObjectFactory) system.get("bof");
			Settings settings = (Settings) system.get("settings");
			String[] changes = {"fedExURL", url + "/rate", "fedExAddressValidationURL", url + "/addressvalidation",
					"fedExAccountNumber", "1", "fedExMeterNumber", "2", "fedExAPIKey", "k", "fedExPassword", "p",
					"fedExService", "FEDEX_GROUND", "fedExServiceOptions", "FEDEX_GROUND", "fedExServiceOptionNames", "Ground",
					"fedExOriginAddressPostalCode", "98101", "enableFedExAddressValidation", "1"};
			// changes holds name and value pairs; copyAndAlter returns a new Settings, so each
			// result must be reassigned or the change is lost.
			for (int i = 0; i < changes.length; i += 2) {
				settings = settings.copyAndAlter(changes[i], changes[i + 1]);
			}
			// The processors below are created from this factory after it holds the altered
			// settings.
			bof.setSettings(settings);
			Order order = bof.createObject(Order.class);
			OrderDelivery delivery = bof.createObject(OrderDelivery.class);
			delivery.setAddress1("1 Main St");
			delivery.setCity("Seattle");
			delivery.setState("WA");
			delivery.setPostalCode("98101");
			delivery.setCountry("US");
			order.setOrderDeliveryCollection(new ArrayList(Arrays.asList(delivery)));
			OrderShippingRule box = bof.createObject(OrderShippingRule.class);
			box.setRuleType("[package]");
			box.setCode("box");
			box.setPkgWeight(2.0);
			order.setOrderShippingRules(new ArrayList(Arrays.asList(box)));
			((User) system.get("user")).setOrder(order);

			Collection options = bof.<FedExShippingProcessor>createObjectFromClassName(FedExShippingProcessor.class.getName()).loadShippingOptions();
			// A single option is expected because fedExServiceOptions names one service, shown
			// under the name given in fedExServiceOptionNames.
			assertEquals(1, options.size());
			Map ground = (Map) options.iterator().next();
			assertEquals("Ground", ground.get("name"));
			assertEquals(12.5, (Double) ground.get("priceDouble"), 0.001);

			// Called with an empty map, the validator is expected to check the order's delivery
			// address; the answer gives the city upper-cased.
			Map valid = bof.createObject(AddressValidationProcessor.class).validateAddress(new java.util.HashMap());
			assertEquals("SEATTLE", valid.get("City"));

			// Adds a 10 percent extra charge on top of the 12.5 rate: 12.5 × 1.10 = 13.75. A fresh
			// processor is created so that it reads the altered settings.
			bof.setSettings(settings.copyAndAlter("fedExExtraCharge", "10%"));
			ground = (Map) bof.<FedExShippingProcessor>createObjectFromClassName(FedExShippingProcessor.class.getName()).loadShippingOptions().iterator().next();
			assertEquals(13.75, (Double) ground.get("priceDouble"), 0.001);
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			fedEx.stop(0);
		}
	}
}
