package com.dalsara.commerce.administrator.order;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.customer.Shopper;

/** The administrator adds an order, edits it, ships it and deletes it from the order list. */
public class OrderAdminTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		StoreServer.loginAdministrator();
	}

	/** What the list page's edit/delete grid posts, with one row's delete box checked. */
	static String[] grid(String page, String deleteID) {
		List<String> form = new ArrayList<>();
		Matcher m = Pattern.compile("<input form=\"ed\"([^>]*)>").matcher(page);
		while (m.find()) {
			String name = m.group(1).replaceAll(".*name=\"(\\w+)\".*", "$1");
			String value = m.group(1).replaceAll(".*value=\"([^\"]*)\".*", "$1");
			if (!m.group(1).contains("checkbox") || value.equals(deleteID)) {
				form.add(name);
				form.add(value);
			}
		}
		return form.toArray(new String[0]);
	}

	@Test
	public void addEditShipAndDeleteAnOrder() throws Exception {
		Response added = StoreServer.post("/administrator/OrderAdd.do", "firstName", "Ada", "lastName", "Orders",
				"email1", "ada@example.com", "status", "Pending", "country", "US");
		String orderID = added.body.replaceAll("(?s).*?OrderEditForm.do\\?orderID=(\\d+).*", "$1");
		assertTrue(added.body, orderID.matches("\\d+"));

		Response edited = StoreServer.post("/administrator/OrderEdit.do", "orderID", orderID, "firstName", "Ada",
				"lastName", "Orders", "email1", "ada@example.com", "status", "Held", "country", "US");
		assertTrue(edited.body, edited.body.contains("value=\"Held\""));

		Response shipped = StoreServer.post("/administrator/OrderDeliveryAdd.do", "orderID", orderID,
				"trackingNumber", "1Z999", "firstName", "Ada", "lastName", "Orders");
		assertTrue(shipped.body, shipped.body.contains("class=\"message\""));
		assertTrue(StoreServer.get("/administrator/OrderDelivery.do?orderID=" + orderID).body.contains("1Z999"));

		String list = StoreServer.get("/administrator/Order.do?workWithOrders=Incomplete").body;
		assertTrue(list, list.contains("value=\"Held\""));
		StoreServer.post("/administrator/OrderEditDelete.do", grid(list, orderID));
		assertNull(Shopper.query("select orderID from sscOrder where orderID = ?", orderID));
	}
}
