package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

/**
 * Data access object for dealing with blocks of customers and wishList.
 * 
 */
public interface CustomerWishListGatewayDAO extends DAOInterface {

	/**
	 * This method returns a collection of customers wishList and total number of
	 * items for a particular database.
	 * 
	 * @param parameters
	 *            containing searchCriteria
	 * 
	 * @return Map containing customerWishListCollection and customerWishList
	 *         count.
	 * 
	 * @throws Exception
	 */
	Map loadCustomerWishListsAndCount(Map parameters) throws Exception;

	/**
	 * This method either delete or edits the customer wishList passed.
	 * 
	 * @param parameters
	 *            containing list of customer wishList Id, ArrayList of customer
	 *            wishList
	 * 
	 * @return Map with the result.
	 */
	Map editDeleteCustomerWishLists(Map parameters, BusinessObjectFactory bof)
			throws Exception;
}
