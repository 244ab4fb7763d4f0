package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerWishList;
import com.dalsara.commerce.daos.core.DAOInterface;

/**
 * Class: CustomerWishListDAO.java
 * 
 * 
 *         Data access object for dealing with a customer's wish list.
 * 
 */
public interface CustomerWishListDAO extends DAOInterface {

	/**
	 * @return Returns the CustomerWishList.
	 */
	CustomerWishList getCustomerWishList();

	/**
	 * @param customerWishList
	 *            The CustomerWishList to set.
	 */
	void setCustomerWishList(CustomerWishList customerWishList);

	/**
	 * Inserts the CustomerWishList.
	 * 
	 * @throws Exception
	 */
	void insertCustomerWishList() throws Exception;

	/**
	 * Inserts the CustomerWishList.
	 * 
	 * @param <CODE>
	 *            boolean</CODE> commitOnComplete
	 * @throws Exception
	 */
	void insertCustomerWishList(boolean commitOnComplete) throws Exception;

	/**
	 * Updates the CustomerWishList.
	 * 
	 * @throws Exception
	 */
	void updateCustomerWishList() throws Exception;

	/**
	 * Updates the CustomerWishList.
	 * 
	 * @param <CODE>
	 *            boolean</CODE> commitOnComplete
	 * @throws Exception
	 */
	void updateCustomerWishList(boolean commitOnComplete) throws Exception;

	/**
	 * Load a CustomerWishList from a database.
	 * 
	 * @throws Exception
	 */
	void loadCustomerWishListFromID() throws Exception;

	/**
	 * Delete a CustomerWishList from a database.
	 * 
	 * @throws Exception
	 */
	void deleteCustomerWishList() throws Exception;

	/**
	 * Delete a CustomerWishList from a database.
	 * 
	 * @param <CODE>
	 *            boolean</CODE> commitOnComplete
	 * @throws Exception
	 */
	void deleteCustomerWishList(boolean commitOnComplete) throws Exception;
}
