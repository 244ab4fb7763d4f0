/*
 * Exercises the administrator's customer pages and the customer address processor against a
 * freshly installed store. Setup registers one shopper, logs that session out and logs in as
 * administrator, so both tests run with administrator rights and can find that shopper. The first
 * test goes through search, edit, add, duplicate and empty adds, an address for the new customer,
 * and a delete that must remove that customer's addresses too. The second calls the processor
 * directly to check that only one address stays the default.
 */
package com.dalsara.commerce.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

import com.dalsara.commerce.StoreServer;
import com.dalsara.commerce.StoreServer.Response;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.CustomerAddressProcessor;

/** The administrator's customer list, add, edit and delete, and a customer's addresses. */
public class CustomerAdminTest {

	@BeforeClass
	public static void install() throws Exception {
		StoreServer.install();
		Shopper.register("erin@example.com", "secret12");
		StoreServer.get("/Logout.do");
		StoreServer.loginAdministrator();
	}

	@Test
	public void findEditAndDeleteACustomer() throws Exception {
		Response list = StoreServer.get("/administrator/Customer.do?searchString=erin");
		assertTrue(list.body, list.body.contains(">erin@example.com<"));
		String id = Shopper.query("select customerID from sscCustomer where userName = ?", "erin@example.com");
		assertTrue(StoreServer.get("/administrator/CustomerEditForm.do?customerID=" + id).body.contains("value=\"erin@example.com\""));
		// The edit form is posted with editSubmit to save, and the page must show a message and
		// the new last name.
		Response saved = StoreServer.post("/administrator/CustomerEdit.do", "customerID", id, "userName", "erin@example.com",
				"firstName", "Erin", "lastName", "Smith", "editSubmit", "Save");
		assertTrue(saved.body, saved.body.contains("class=\"message\"") && saved.body.contains("value=\"Smith\""));
		assertEquals("Smith", Shopper.query("select lastName from sscCustomer where customerID = ?", id));
		assertTrue(StoreServer.get("/administrator/Customer.do?outputMode=print").body.contains(">erin@example.com<"));

		Response added = StoreServer.post("/administrator/CustomerAdd.do", "userName", "fay@example.com", "decryptedPassword", "secret12",
				"firstName", "Fay", "addSubmit", "Add");
		assertTrue(added.body, added.body.contains("The record was added."));
		String fay = Shopper.query("select customerID from sscCustomer where userName = ?", "fay@example.com");
		// Adding the same user name again is refused.
		Response duplicate = StoreServer.post("/administrator/CustomerAdd.do", "userName", "fay@example.com", "addSubmit", "Add");
		assertTrue(duplicate.body, duplicate.body.contains("already exists"));
		Response empty = StoreServer.post("/administrator/CustomerAdd.do", "userName", "", "addSubmit", "Add");
		assertTrue(empty.body, empty.body.contains("User Name is required."));

		StoreServer.post("/administrator/CustomerAddressAdd.do", "customerID", fay, "address1", "1 Main St", "city", "Springfield", "addSubmit", "Add");
		assertTrue(StoreServer.get("/administrator/CustomerAddress.do?customerID=" + fay).body.contains(">1 Main St<"));

		// The list is loaded filtered to the new customer before the delete, which is posted as
		// the list page's form with deleteID set.
		StoreServer.get("/administrator/Customer.do?searchString=fay");
		Response deleted = StoreServer.post("/administrator/CustomerEditDelete.do", "customerID", fay, "userName", "fay@example.com",
				"status", "", "firstName", "Fay", "lastName", "", "deleteID", fay);
		assertTrue(deleted.body, deleted.body.contains("The records were saved."));
		assertNull(Shopper.query("select customerID from sscCustomer where userName = ?", "fay@example.com"));
		// The customer's addresses are gone along with the customer.
		assertNull(Shopper.query("select customerAddressID from sscCustomerAddress where customerID = ?", fay));
	}

	@Test
	public void aDefaultAddressSavedByTheProcessorIsTheOnlyDefault() throws Exception {
		String customer = Shopper.query("select customerID from sscCustomer where userName = ?", "erin@example.com");
		// A default address is inserted directly; the returned value is used as its ID below.
		int old = Shopper.update("insert into sscCustomerAddress (customerID, address1, isDefault) values (?, '1 Old Rd', 1)", customer);
		CustomerAddressProcessor processor = ((BusinessObjectFactory) StoreServer.system().get("bof")).createObject(CustomerAddressProcessor.class);
		// Copied into a HashMap so putAll below can change it.
		Map<String, Object> address = new HashMap<>(Map.of("customerID", customer, "address1", "2 New Rd", "isDefault", "true"));
		processor.addCustomerAddress(address);
		// Adding 0 makes the database return the flag as a number that compares with "0"; adding a
		// new default must clear the old one.
		assertEquals("0", Shopper.query("select isDefault + 0 from sscCustomerAddress where customerAddressID = ?", old));
		// The same map, still with isDefault true, now edits the old address, which must take the
		// default back from the new one.
		address.putAll(Map.of("customerAddressID", String.valueOf(old), "address1", "1 Old Rd"));
		processor.editCustomerAddress(address);
		assertEquals("0", Shopper.query("select isDefault + 0 from sscCustomerAddress where customerID = ? and address1 = '2 New Rd'", customer));
	}
}
