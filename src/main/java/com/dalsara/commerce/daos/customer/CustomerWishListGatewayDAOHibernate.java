package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Class: CustomerWishListGatewayDAOHibernate
 * <p>
 * 
 * Hibernate data access object for dealing with blocks of customer's wishList.
 * 
 */
public class CustomerWishListGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements
		CustomerWishListGatewayDAO  {

	/**
	 * Both methods defer to BaseAdminGatewayDAOHibernate, which interprets the search criteria and
	 * batch parameters.
	 */
	static Log log = LogFactory.getLog(CustomerWishListGatewayDAOHibernate.class);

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
	public Map loadCustomerWishListsAndCount(Map parameters) throws Exception {
		// call parent method for DB query
		return loadItemsAndCount(parameters);
	}

	/**
	 * This method either delete or edits the customer wishList passed.
	 * 
	 * @param parameters
	 *            containing list of customer wishList Id, ArrayList of customer
	 *            wishList
	 * 
	 * @return Map with the result.
	 */
	public Map editDeleteCustomerWishLists(Map parameters, BusinessObjectFactory bof)
			throws Exception {
		// The parameters carry the wish list IDs and objects to edit or delete. The result map is
		// whatever the inherited method returns.
		return editDeleteItems(parameters, bof);
	}

} // closing CustomerWishListGatewayDAOHibernate
