package com.dalsara.commerce.administrator.order;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** The administrator manages orders and their shipments: add, list, edit, delete. */
public class OrderAdminTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		StoreServer.loginAdministrator();
	}

	static String newID(Response page, String field) {
		return page.body.replaceAll("(?s).*?EditForm.do\\?" + field + "=(\\d+).*", "$1");
	}

	@Test
	public void addEditShipAndDeleteAnOrder() throws Exception {
		Response added = StoreServer.post("/administrator/OrderAdd.do", "firstName", "Ada", "lastName", "Orders",
				"email1", "ada@example.com", "status", "Pending", "country", "US");
		String orderID = newID(added, "orderID");
		assertTrue(added.body, orderID.matches("\\d+"));

		Response edited = StoreServer.post("/administrator/OrderEdit.do", "orderID", orderID, "firstName", "Ada",
				"lastName", "Orders", "email1", "ada@example.com", "status", "Shipped", "country", "US");
		assertTrue(edited.body, edited.body.contains("Shipped"));

		Response shipped = StoreServer.post("/administrator/OrderDeliveryAdd.do", "orderID", orderID,
				"trackingNumber", "1Z999", "firstName", "Ada", "lastName", "Orders");
		assertTrue(shipped.body, shipped.body.contains("class=\"message\""));
		assertTrue(StoreServer.get("/administrator/OrderDelivery.do?orderID=" + orderID).body.contains("value=\"Orders\""));

		assertTrue(StoreServer.get("/administrator/Order.do").body.contains("Orders"));
		String number = StoreServer.get("/administrator/OrderEditForm.do?orderID=" + orderID).body
				.replaceAll("(?s).*name=\"orderNumber\" value=\"(\\d*)\".*", "$1");
		StoreServer.post("/administrator/OrderEditDelete.do", "orderID", orderID, "orderNumber", number, "total", "0",
				"completed", "", "status", "Shipped", "lastName", "Orders", "userName", "", "deleteID", orderID);
		assertFalse(StoreServer.get("/administrator/OrderEditForm.do?orderID=" + orderID).body.contains("ada@example.com"));
	}
}
