/*
 * Tests order administration through posted forms and database checks, with the administrator
 * logged in once for the class. Opening the add-order form creates an order row, and several tests
 * take its id from the form. The grid helper rebuilds what the list page's edit/delete form would
 * post. The tests cover items, attributes, deliveries, discounts, purging old incomplete orders,
 * and bulk e-mail to the buyers of chosen orders, whose send pages are loaded by hand.
 */
package com.dalsara.commerce.administrator.order;

import static org.junit.Assert.assertNotNull;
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
		// The new order's id is read from its edit link; if the link is missing the body comes
		// back whole, and the digits check on the next line fails.
		String orderID = added.body.replaceAll("(?s).*?OrderEditForm.do\\?orderID=(\\d+).*", "$1");
		assertTrue(added.body, orderID.matches("\\d+"));

		Response edited = StoreServer.post("/administrator/OrderEdit.do", "orderID", orderID, "firstName", "Ada",
				"lastName", "Orders", "email1", "ada@example.com", "status", "Held", "country", "US");
		assertTrue(edited.body, edited.body.contains("value=\"Held\""));

		Response shipped = StoreServer.post("/administrator/OrderDeliveryAdd.do", "orderID", orderID,
				"trackingNumber", "1Z999", "firstName", "Ada", "lastName", "Orders");
		assertTrue(shipped.body, shipped.body.contains("class=\"message\""));
		// The delivery list for the order shows the tracking number that was just saved.
		assertTrue(StoreServer.get("/administrator/OrderDelivery.do?orderID=" + orderID).body.contains("1Z999"));

		// The Incomplete view lists the order, which is now in Held status.
		String list = StoreServer.get("/administrator/Order.do?workWithOrders=Incomplete").body;
		assertTrue(list, list.contains("value=\"Held\""));
		StoreServer.post("/administrator/OrderEditDelete.do", grid(list, orderID));
		assertNull(Shopper.query("select orderID from sscOrder where orderID = ?", orderID));
	}

	@Test
	public void anItemIsAddedFromItsPageAndAnAttributeAndADeliveryAreDeletedFromTheirLists() throws Exception {
		// Opening the add-order form creates an order; its id is read from the form's hidden
		// field.
		String order = StoreServer.get("/administrator/OrderAddForm.do").body.replaceAll("(?s).*?name=\"orderID\" value=\"(\\d+)\".*", "$1");
		// The add-item form for that order supplies a delivery id, which the new item is attached
		// to.
		String delivery = StoreServer.get("/administrator/OrderItemAddForm.do?orderID=" + order).body.replaceAll("(?s).*?name=\"orderDeliveryID\" value=\"(\\d+)\".*", "$1");
		StoreServer.post("/administrator/OrderItemAdd.do", "orderID", order, "orderDeliveryID", delivery, "code", "ADDED", "name", "Added", "quantity", "1");
		// The item id is looked up by order and delivery, because the add response is not parsed.
		String item = Shopper.query("select orderItemID from sscOrderItem where orderID = ? and orderDeliveryID = ?", order, delivery);
		StoreServer.post("/administrator/OrderItemAttributeAdd.do", "orderItemID", item, "attributeCode", "COLOR", "attributeName", "Color", "attributeValue", "Red");
		String attribute = Shopper.query("select orderItemAttributeID from sscOrderItemAttribute where orderItemID = ?", item);
		assertNotNull(attribute);
		// Deletes the attribute through the grid by naming it in deleteID.
		StoreServer.post("/administrator/OrderItemAttributeEditDelete.do", "orderItemID", item, "orderItemAttributeID", attribute,
				"attributeCode", "COLOR", "attributeValue", "Red", "optionCode", "", "total", "0.0", "deleteID", attribute);
		assertNull(Shopper.query("select orderItemAttributeID from sscOrderItemAttribute where orderItemID = ?", item));
		// Deleting the delivery from its grid leaves the order with no delivery rows.
		StoreServer.post("/administrator/OrderDeliveryEditDelete.do", "orderID", order, "orderDeliveryID", delivery,
				"trackingNumber", "", "status", "", "delivered", "", "total", "", "deleteID", delivery);
		assertNull(Shopper.query("select orderDeliveryID from sscOrderDelivery where orderID = ?", order));
	}

	@Test
	public void incompleteOrdersOlderThanTheAgeGivenArePurged() throws Exception {
		// Each form load creates an order; the first is then backdated 40 days, and the second
		// keeps its fresh timestamp.
		String old = StoreServer.get("/administrator/OrderAddForm.do").body.replaceAll("(?s).*?name=\"orderID\" value=\"(\\d+)\".*", "$1");
		String recent = StoreServer.get("/administrator/OrderAddForm.do").body.replaceAll("(?s).*?name=\"orderID\" value=\"(\\d+)\".*", "$1");
		Shopper.update("update sscOrder set lastModified = now() - interval 40 day where orderID = ?", old);
		// An age of zero days and zero hours is refused, and nothing is purged.
		assertTrue(StoreServer.post("/administrator/IncompleteOrders.do", "olderThanDays", "0", "olderThanHours", "0").body
				.contains("Please select an age older than 0 days and 0 hours."));
		// A 30-day cutoff removes the 40-day-old order but keeps the one made just now.
		Response purged = StoreServer.post("/administrator/IncompleteOrders.do", "olderThanDays", "30", "olderThanHours", "0");
		assertTrue(purged.body, purged.body.contains("records were deleted."));
		assertNull(Shopper.query("select orderID from sscOrder where orderID = ?", old));
		assertTrue(recent.equals(Shopper.query("select orderID from sscOrder where orderID = ?", recent)));
	}

	@Test
	public void aDiscountIsAddedToAnOrderAndNeedsACode() throws Exception {
		String order = StoreServer.get("/administrator/OrderAddForm.do").body.replaceAll("(?s).*?name=\"orderID\" value=\"(\\d+)\".*", "$1");
		Response added = StoreServer.post("/administrator/OrderDiscountAdd.do", "orderID", order, "code", "GOODWILL", "name", "Goodwill", "total", "5");
		// The discount row shows its code, its name, an empty cell, and the total as 5.0.
		assertTrue(added.body, added.body.contains("<td>GOODWILL</td><td>Goodwill</td><td></td><td>5.0</td>"));
		assertTrue(StoreServer.post("/administrator/OrderDiscountAdd.do", "orderID", order, "code", "").body.contains("Code is required."));
	}

	@Test
	public void sendEmailsToTheSelectedOrdersBuyers() throws Exception {
		// Starts the test mail server, so the messages sent below can be read back.
		com.dalsara.commerce.email.EmailAdminTest.startMailServer();
		for (String n : new String[] { "9401", "9402" })
			Shopper.update("insert into sscOrder (orderNumber, status, firstName, email1, completed) values (?, 'New', ?, ?, now())", n, "B" + n, "b" + n + "@example.com");
		// The template fills in each order's firstName in both the text and the HTML body.
		StoreServer.post("/administrator/TemplateAdd.do", "code", "bulk", "type", "USER", "isActive", "true", "subject", "Status",
				"bodyText", "Dear $order.firstName", "bodyHtml", "<p>Dear $order.firstName</p>");
		// Loads the completed-orders list first, as a browser would before posting its selection.
		StoreServer.get("/administrator/Order.do?workWithOrders=All+Completed");
		Response sent = StoreServer.post("/administrator/OrderProcessSelected.do", "selectedID", Shopper.query("select orderID from sscOrder where orderNumber = 9401"),
				"selectedID", Shopper.query("select orderID from sscOrder where orderNumber = 9402"), "withSelectedAction", "Send Emails", "withSelectedEmail", "bulk");
		assertTrue(sent.body, sent.body.contains("The emails are being sent."));
		// The response holds one iframe per selected order, and loading an iframe's address sends
		// that order's e-mail. No browser runs here, so each address is fetched directly, after
		// &amp; is turned back into &.
		Matcher m = Pattern.compile("<iframe class=\"sendEmail\"[^>]* src=\"([^\"]*)\"").matcher(sent.body);
		for (int i = 0; i < 2; i++) {
			assertTrue(sent.body, m.find());
			StoreServer.get(m.group(1).replace("&amp;", "&"));
		}
		// Each buyer gets the template with their own first name filled in.
		assertTrue(com.dalsara.commerce.email.EmailAdminTest.received("b9401@example.com").contains("Dear B9401"));
		assertTrue(com.dalsara.commerce.email.EmailAdminTest.received("b9402@example.com").contains("Dear B9402"));
	}
}
