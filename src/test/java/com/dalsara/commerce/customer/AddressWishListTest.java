/*
 * Walks a registered shopper through the storefront address pages and the wish list pages over
 * HTTP, then checks the stored rows with direct queries. The address test adds, edits and deletes
 * entries in the address book and saves billing and delivery addresses together. The wish list
 * test creates a list, adds and removes a product, and checks that a visitor who is logged out can
 * open a shared list only through the link the account page shows.
 */
package com.dalsara.commerce.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;

/** A customer's addresses, address book and wish lists; stored cards while they are off. */
public class AddressWishListTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
	}

	/** The address page's form: its billing fields, copied to delivery unless the billing box is ticked. */
	static Response address(String path, String id, String street, String... more) throws Exception {
		String[] fields = {"customerAddressID", id, "billingFirstName", "Gail", "billingLastName", "Hill", "billingAddress1", street, "billingCity", "Albany",
				"billingState", "NY", "billingCountry", "US", "billingPostalCode", "12207", "billingEmail1", "gail@example.com", "deliveryUseBilling", "true"};
		return Shopper.post(path, org.apache.commons.lang3.ArrayUtils.addAll(fields, more));
	}

	@Test
	public void addEditAndDeleteAddresses() throws Exception {
		Shopper.register("gail@example.com", "secret12");
		String customer = Shopper.query("select customerID from sscCustomer where userName = ?", "gail@example.com");
		assertTrue(StoreServer.get("/AccountAddresses.do").body.contains("id=\"addressBook\""));
		String page = StoreServer.get("/AddressEditForm.do").body;
		assertTrue(page, page.contains("id=\"addressForm\"") && page.contains("name=\"billingAddress1\"") && page.contains("name=\"deliveryUseBilling\" value=\"true\""));
		address("/AddAddress.do", "", "1 Elm St");
		Response two = address("/AddAddress.do", "", "2 Oak Ave");
		assertTrue(two.body, two.body.contains("1 Elm St") && two.body.contains("2 Oak Ave"));
		assertTrue(address("/AddAddress.do", "", "5 Bill St", "isBilling", "true").body.contains("5 Bill St, Albany 12207 US</td><td>billing"));
		// Three adds, one marked billing, must leave three rows for this customer.
		assertEquals("3", Shopper.query("select count(*) from sscCustomerAddress where customerID = ?", customer));
		// A post with only some delivery fields and no billing fields comes back as the form with
		// an error.
		Response missing = Shopper.post("/AddAddress.do", "deliveryFirstName", "Gail", "deliveryState", "NY", "deliveryCountry", "US");
		assertTrue(missing.body, missing.body.contains("class=\"error\"") && missing.body.contains("id=\"addressForm\""));

		String elm = Shopper.query("select customerAddressID from sscCustomerAddress where address1 = ?", "1 Elm St");
		assertTrue(StoreServer.get("/AddressEditForm.do?customerAddressID=" + elm).body.contains("value=\"1 Elm St\""));
		address("/EditAddress.do", elm, "3 Pine Rd");
		assertEquals("3 Pine Rd", Shopper.query("select address1 from sscCustomerAddress where customerAddressID = ?", elm));
		Shopper.post("/DeleteAddress.do", "customerAddressID", elm);
		assertNull(Shopper.query("select address1 from sscCustomerAddress where customerAddressID = ?", elm));
		// Logging in again loads the customer afresh, and the address book still lists the
		// remaining address.
		assertTrue(Shopper.login("gail@example.com", "secret12").body.contains(">gail@example.com<"));
		assertTrue(StoreServer.get("/LoadAddressBook.do").body.contains("2 Oak Ave"));

		// Billing and delivery are posted together; the billing street is then checked on the
		// customer's own row in sscCustomer.
		Response both = Shopper.post("/UpdateAddresses.do", "billingFirstName", "Gail", "billingLastName", "Hill", "billingAddress1", "4 Bay St",
				"billingCity", "Albany", "billingState", "NY", "billingCountry", "US", "billingPostalCode", "12207", "billingEmail1", "gail@example.com",
				"deliveryFirstName", "Gail", "deliveryLastName", "Hill", "deliveryAddress1", "2 Oak Ave", "deliveryCity", "Albany",
				"deliveryState", "NY", "deliveryCountry", "US", "deliveryPostalCode", "12207");
		assertTrue(both.body, both.body.contains("Your addresses were saved."));
		assertEquals("4 Bay St", Shopper.query("select address1 from sscCustomer where customerID = ?", customer));
		// The stored-cards page reports that the feature is off.
		assertTrue(StoreServer.get("/AccountCIMManageProfiles.do").body.contains("Stored cards are not available."));
	}

	@Test
	public void makeAWishListWithAProductInIt() throws Exception {
		// The product is inserted straight into the table so it can be added by code.
		Shopper.update("insert into sscProduct (code, name) values (?, ?)", "KITE1", "Red kite");
		Shopper.register("hal@example.com", "secret12");
		assertTrue(StoreServer.get("/WishListAddForm.do").body.contains("id=\"wishListForm\""));
		Response empty = Shopper.post("/WishListAdd.do", "name", "", "description", "");
		assertTrue(empty.body, empty.body.contains("class=\"error\""));
		Response added = Shopper.post("/WishListAdd.do", "name", "Birthday", "description", "For June");
		assertTrue(added.body, added.body.contains("Birthday"));
		String list = Shopper.query("select customerWishListID from sscCustomerWishList where name = ?", "Birthday");
		Response product = Shopper.post("/WishListAddProduct.do", "customerWishListID", list, "productCode", "KITE1");
		assertTrue(product.body, product.body.contains("Red kite"));
		// An unknown product code comes back with an error.
		assertTrue(Shopper.post("/WishListAddProduct.do", "customerWishListID", list, "productCode", "NOPE").body.contains("class=\"error\""));
		Shopper.post("/WishListEdit.do", "customerWishListID", list, "name", "Birthday 2", "description", "For June");
		assertEquals("Birthday 2", Shopper.query("select name from sscCustomerWishList where customerWishListID = ?", list));
		// An MD5 of ID|customerID|created cut to 12 hex characters, over the same fields
		// computeCheck hashes; a link carrying it must be refused.
		String check = org.apache.commons.codec.digest.DigestUtils.md5Hex(list + "|" + Shopper.query("select customerID from sscCustomer where userName = ?", "hal@example.com")
				+ "|" + Shopper.query("select created from sscCustomerWishList where customerWishListID = ?", list)).substring(0, 12);
		// The share link is read from the account page, keeping only the part from /WishList.do
		// on.
		java.util.regex.Matcher link = java.util.regex.Pattern.compile("class=\"shareLink\" href=\"[^\"]*(/WishList.do[^\"]*)\"").matcher(StoreServer.get("/AccountWishLists.do").body);
		assertTrue(link.find());
		// Logging out makes the following requests those of a visitor.
		StoreServer.get("/Logout.do");
		// The wishID parameter has the form listID_check.
		assertTrue(StoreServer.get("/WishList.do?wishID=" + list + "_" + check).body.contains("The wish list was not found."));
		Response shared = StoreServer.get(link.group(1));
		assertTrue(shared.body, shared.body.contains("id=\"wishListName\">Birthday 2<") && shared.body.contains("Red kite"));
		// A wrong check value is refused with the same message.
		assertTrue(StoreServer.get("/WishList.do?wishID=" + list + "_wrong").body.contains("The wish list was not found."));
		Shopper.login("hal@example.com", "secret12");
		String item = Shopper.query("select customerWishListProductID from sscCustomerWishListProduct where customerWishListID = ?", list);
		Shopper.post("/WishListDeleteProduct.do", "customerWishListID", list, "customerWishListProductID", item);
		// Removing the only item leaves no product rows for the list.
		assertNull(Shopper.query("select productID from sscCustomerWishListProduct where customerWishListID = ?", list));
		Shopper.post("/WishListDelete.do", "customerWishListID", list);
		assertNull(Shopper.query("select name from sscCustomerWishList where customerWishListID = ?", list));
	}
}
