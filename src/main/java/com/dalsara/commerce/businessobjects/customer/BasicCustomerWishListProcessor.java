/*
 * Keeps the logged-in customer's wish lists in step between the session and the database. Each
 * change first finds or alters a list inside the collection held by the session user's customer,
 * then hands that list to a newly created CustomerWishListDAO, so the in-memory collection and the
 * stored rows change together. The methods that take a list ID from parameters, apart from
 * loadCustomerWishListFromID, search only that customer's own lists through findCustomerWishList.
 * Results are maps carrying the list and result code "0", or null or an error code when nothing
 * applies. computeCheck derives the keyed hash carried by shared list links.
 */
package com.dalsara.commerce.businessobjects.customer;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.daos.customer.CustomerWishListDAO;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.codec.digest.HmacAlgorithms;
import org.apache.commons.codec.digest.HmacUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Manages the wish lists of the logged-in customer: they are changed on the session customer's
 * collection and saved through the wish list DAO. Products on a list are saved with the list.
 */
public class BasicCustomerWishListProcessor extends BaseBusinessProcessor implements CustomerWishListProcessor {

	/**
	 * Shared by all instances; the info messages name the customer and the list being changed.
	 */
	static Log log = LogFactory.getLog(BasicCustomerWishListProcessor.class);

	/** The wish list of the logged-in customer with the ID in the parameters, or null. */
	protected CustomerWishList findCustomerWishList(Map parameters) {
		// Any missing link from user to customer to lists gives null instead of a
		// NullPointerException.
		if (getUser() == null || getUser().getCustomer() == null || getUser().getCustomer().getCustomerWishLists() == null) return null;
		// An absent or non-numeric ID parses to 0, and the id != 0 test below then makes every
		// comparison miss, so customerWishListID=abc returns null even if some list had ID 0.
		int id = parseID(parameters.get("customerWishListID"));
		for (Object o : getUser().getCustomer().getCustomerWishLists()) {
			CustomerWishList cwl = (CustomerWishList) o;
			if (id != 0 && cwl.getCustomerWishListID() == id) return cwl;
		}
		return null;
	}

	/**
	 * Trims before parsing, so " 12 " gives 12; null, blank, non-numeric text and values outside
	 * int range all give 0, which every caller treats as no ID.
	 */
	protected int parseID(Object value) {
		try {
			return value == null ? 0 : Integer.parseInt(value.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The map callers get on success: the list under customerWishList and resultCode "0". Failures
	 * either return null or, in customerAddWishList, a map holding only an error resultCode.
	 */
	protected Map success(CustomerWishList customerWishList) {
		Map result = new HashMap();
		result.put("customerWishList", customerWishList);
		result.put("resultCode", "0");
		return result;
	}

	/** Saves the changed wish list (with its products) and returns the success result. */
	protected Map update(CustomerWishList customerWishList) throws Exception {
		// A new DAO is made for each save and given the list before the update runs; insert and
		// delete below keep the same set-then-call order.
		CustomerWishListDAO dao = getDaoFactory().createDAO(CustomerWishListDAO.class);
		dao.setCustomerWishList(customerWishList);
		dao.updateCustomerWishList(true);
		return success(customerWishList);
	}

	@Override
	public CustomerWishList customerGetWishList(Map parameters, boolean create) throws Exception {
		// Without a logged-in customer there is nothing to look up or create.
		if (getUser() == null || getUser().getCustomer() == null) return null;
		CustomerWishList customerWishList = findCustomerWishList(parameters);
		// With no list chosen, the first list is used, or a new one is made from name and description.
		if (customerWishList == null && create && parseID(parameters.get("customerWishListID")) == 0) {
			Collection lists = getUser().getCustomer().getCustomerWishLists();
			// Returns the first list in iteration order; when the collection is the LinkedHashSet
			// this class creates, that is the first list added.
			if (lists != null && !lists.isEmpty()) return (CustomerWishList) lists.iterator().next();
			// Adding a list also inserts its row and appends it to the customer's collection, so
			// the next call finds it.
			customerWishList = (CustomerWishList) customerAddWishList(parameters).get("customerWishList");
		}
		// When an ID was given but matched none of the customer's lists, null comes back here even
		// with create set.
		return customerWishList;
	}

	@Override
	public Map customerAddWishList(Map parameters) throws Exception {
		Map result = new HashMap();
		Customer customer = getUser() == null ? null : getUser().getCustomer();
		// Unlike the other methods, a missing customer gives a map with an error code, not null.
		if (customer == null) {
			result.put("resultCode", "errors.userNotLoggedIn");
			return result;
		}
		if (log.isInfoEnabled()) log.info(customer.getUserName() + ": Adding wish list: " + parameters.get("name"));
		CustomerWishList customerWishList = getBusinessObjectFactory().createObject(CustomerWishList.class);
		customerWishList.setName((String) parameters.get("name"));
		customerWishList.setDescription((String) parameters.get("description"));
		customerWishList.setCustomer(customer);
		// A new list starts with an empty product set, so later adds always find a collection.
		customerWishList.setCustomerWishListProducts(new LinkedHashSet());
		CustomerWishListDAO dao = getDaoFactory().createDAO(CustomerWishListDAO.class);
		dao.setCustomerWishList(customerWishList);
		// The row is inserted before the list joins the session collection, so an insert that
		// throws leaves the collection unchanged.
		dao.insertCustomerWishList(true);
		// The collection is created on first use so the new list can be added.
		if (customer.getCustomerWishLists() == null) customer.setCustomerWishLists(new LinkedHashSet());
		customer.getCustomerWishLists().add(customerWishList);
		return success(customerWishList);
	}

	@Override
	public Map customerEditWishList(Map parameters) throws Exception {
		CustomerWishList customerWishList = findCustomerWishList(parameters);
		if (customerWishList == null) return null;
		if (log.isInfoEnabled()) log.info(getUser().getCustomer().getUserName() + ": Editing wish list: " + customerWishList.getCustomerWishListID());
		// Name and description are replaced as given; a missing parameter sets the field to null.
		customerWishList.setName((String) parameters.get("name"));
		customerWishList.setDescription((String) parameters.get("description"));
		return update(customerWishList);
	}

	@Override
	public Map customerDeleteWishList(Map parameters) throws Exception {
		CustomerWishList customerWishList = findCustomerWishList(parameters);
		if (customerWishList == null) return null;
		if (log.isInfoEnabled()) log.info(getUser().getCustomer().getUserName() + ": Deleting wish list: " + customerWishList.getCustomerWishListID());
		CustomerWishListDAO dao = getDaoFactory().createDAO(CustomerWishListDAO.class);
		dao.setCustomerWishList(customerWishList);
		// The delete runs before the list leaves the session collection, so a delete that throws
		// leaves the collection still holding the list.
		dao.deleteCustomerWishList(true);
		getUser().getCustomer().getCustomerWishLists().remove(customerWishList);
		return success(customerWishList);
	}

	@Override
	public Map customerAddProductToWishList(CustomerWishList customerWishList, Product product) throws Exception {
		// A list that has no product set yet gets an empty one before the duplicate check.
		if (customerWishList.getCustomerWishListProducts() == null) customerWishList.setCustomerWishListProducts(new LinkedHashSet());
		// Products are compared by product ID; if the product is already on the list, success
		// comes back without saving, so each product appears at most once.
		for (Object o : customerWishList.getCustomerWishListProducts()) {
			Product p = ((CustomerWishListProduct) o).getProduct();
			if (p != null && p.getProductID() == product.getProductID()) return success(customerWishList);
		}
		CustomerWishListProduct customerWishListProduct = getBusinessObjectFactory().createObject(CustomerWishListProduct.class);
		customerWishListProduct.setCustomerWishList(customerWishList);
		customerWishListProduct.setProduct(product);
		customerWishList.getCustomerWishListProducts().add(customerWishListProduct);
		return update(customerWishList);
	}

	@Override
	public Map customerDeleteWishListProduct(Map parameters) throws Exception {
		CustomerWishList customerWishList = findCustomerWishList(parameters);
		if (customerWishList == null || customerWishList.getCustomerWishListProducts() == null) return null;
		// An absent or invalid item ID parses to 0.
		int id = parseID(parameters.get("customerWishListProductID"));
		boolean removed = false;
		// Iterator.remove takes the item out during the loop without a
		// ConcurrentModificationException; the loop stops at the first match.
		for (Iterator i = customerWishList.getCustomerWishListProducts().iterator(); i.hasNext();) {
			if (((CustomerWishListProduct) i.next()).getCustomerWishListProductID() == id) {
				i.remove();
				removed = true;
				break;
			}
		}
		// When no item had that ID, nothing is saved and null is returned.
		if (!removed) return null;
		return update(customerWishList);
	}

	@Override
	public CustomerWishList loadCustomerWishListFromID(Map parameters) throws Exception {
		CustomerWishList customerWishList = getBusinessObjectFactory().createObject(CustomerWishList.class);
		// BeanUtils copies each map entry whose key matches a writable property, so the ID the DAO
		// loads comes from the customerWishListID entry.
		BeanUtils.copyProperties(customerWishList, parameters);
		CustomerWishListDAO dao = getDaoFactory().createDAO(CustomerWishListDAO.class);
		dao.setCustomerWishList(customerWishList);
		try {
			dao.loadCustomerWishListFromID();
		} catch (IllegalArgumentException e) {
			// no row with that ID
			return null;
		}
		// Returns whatever list the DAO holds after loading.
		return dao.getCustomerWishList();
	}

	/**
	 * The check that a shared wish list link carries, so that lists cannot be reached by guessing IDs:
	 * keyed with the store's two-way key file, which only the server reads.
	 */
	@Override
	public String computeCheck(CustomerWishList customerWishList) {
		// A list with no customer is hashed with customer ID 0.
		int customerID = customerWishList.getCustomer() == null ? 0 : customerWishList.getCustomer().getCustomerID();
		try {
			// The key file is read on every call, so a replaced file takes effect on the next
			// check; an unreadable file surfaces as UncheckedIOException because the method
			// declares no checked exceptions.
			byte[] key = Files.readAllBytes(Paths.get(getAppSettings().getProperty("twoWayKeyFile")));
			// The hashed text is ID|customerID|created; for list 7 of customer 3 it starts "7|3|"
			// followed by the created value as text. The result is the full lower-case hex of
			// HMAC-SHA256, 64 characters.
			return new HmacUtils(HmacAlgorithms.HMAC_SHA_256, key).hmacHex(customerWishList.getCustomerWishListID() + "|" + customerID + "|" + customerWishList.getCreated());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
