/*
 * Registers a customer, then writes a completed order, a downloadable product and an unfinished
 * order straight into the database. It reads them back through the account pages. Registration
 * leaves the session logged in as that customer, so the pages show the inserted rows. The closing
 * logout shows that the history page needs a log-in.
 */
package com.dalsara.commerce.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.order.Cart;

/** A customer's order history, order details, downloads and saved carts. */
public class OrderHistoryTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	@Test
	public void historyDetailsDownloadsAndSavedCarts() throws Exception {
		Shopper.register("ivy@example.com", "secret12");
		// customerID ties the inserted orders to the logged-in customer.
		String id = Shopper.query("select customerID from sscCustomer where userName = ?", "ivy@example.com");
		Shopper.update("insert into sscOrder (customerID, userName, orderNumber, completed, lastModified, status, total) values (?, ?, 7001, now(), now(), 'Completed', 12.5)", id, "ivy@example.com");
		// Has no completed value, so this order is the one the saved-cart query below finds with
		// "completed is null".
		Shopper.update("insert into sscOrder (customerID, userName, lastModified, created) values (?, ?, now(), now())", id, "ivy@example.com");
		Shopper.update("insert into sscProduct (code, name) values ('EBOOK1', 'E-book')");
		String product = Shopper.query("select productID from sscProduct where code = 'EBOOK1'");
		String order = Shopper.query("select orderID from sscOrder where orderNumber = 7001");
		// Rows go in parent first, because each one needs a key read back from the rows before it.
		Shopper.update("insert into sscOrderDelivery (orderID) values (?)", order);
		String delivery = Shopper.query("select orderDeliveryID from sscOrderDelivery where orderID = ?", order);
		Shopper.update("insert into sscOrderItem (orderID, orderDeliveryID, productID, code, name, quantity) values (?, ?, ?, 'EBOOK1', 'E-book', 1)", order, delivery, product);
		// Three product settings describe the download: the name the downloads page lists, the
		// path of the file it serves, and its MIME type.
		Shopper.update("insert into sscProductSetting (productID, code, valueType, smallValue) values (?, 'downloadsNames', 'smallValue', 'ebook.pdf')", product);
		java.io.File file = java.io.File.createTempFile("ebook", ".pdf");
		// ProcessDownload.do must return exactly this text, which the assertEquals below compares
		// with the response body.
		java.nio.file.Files.write(file.toPath(), "%PDF e-book".getBytes("UTF-8"));
		Shopper.update("insert into sscProductSetting (productID, code, valueType, smallValue) values (?, 'downloadsFiles', 'smallValue', ?)", product, file.getPath());
		Shopper.update("insert into sscProductSetting (productID, code, valueType, smallValue) values (?, 'downloadsMimes', 'smallValue', 'application/pdf')", product);
		Shopper.update("insert into sscPayment (orderID, amount, status, created) values (?, 12.5, 'Captured', now())", order);

		Response history = StoreServer.get("/AccountHistory.do");
		assertTrue(history.body, history.body.contains(">7001<"));
		Response details = StoreServer.get("/OrderDetails.do?orderNumber=7001");
		assertTrue(details.body, details.body.contains("id=\"orderNumber\">7001<"));
		assertTrue(details.body, details.body.contains("<td>EBOOK1</td><td>E-book</td>") && details.body.contains("<td>12.5</td><td>Captured</td>"));
		// An empty orderNumber gives a page with an error element instead of order details.
		assertTrue(StoreServer.get("/OrderDetails.do?orderNumber=").body.contains("class=\"error\""));
		Response downloads = StoreServer.get("/AccountDownload.do");
		assertTrue(downloads.body, downloads.body.contains("EBOOK1 ebook.pdf"));
		// The productSettingID carried by the downloads form is read from the page and posted back
		// to fetch the file.
		String setting = Cart.find("name=\"productSettingID\" value=\"(\\d+)\"", downloads.body);
		assertEquals("%PDF e-book", StoreServer.post("/ProcessDownload.do", "name", "ebook.pdf", "productSettingID", setting).body);

		String cart = Shopper.query("select orderID from sscOrder where customerID = ? and completed is null", id);
		Response carts = StoreServer.get("/AccountSavedCarts.do");
		assertTrue(carts.body, carts.body.contains("orderID=" + cart));
		// Removing a saved cart keeps the order row and sets its status to Removed, so the cart
		// drops off the saved-carts page.
		StoreServer.get("/SavedCartRemove.do?orderID=" + cart);
		assertEquals("Removed", Shopper.query("select status from sscOrder where orderID = ?", cart));
		assertTrue(StoreServer.get("/AccountSavedCarts.do").body.indexOf("orderID=" + cart) < 0);

		StoreServer.get("/Logout.do");
		assertTrue(StoreServer.get("/AccountHistory.do").body.contains("id=\"loginForm\""));
	}
}
