package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

/**
 * An interface class for Order shipping rule DAO GatewayDAO.
 */
public interface OrderShippingRuleGatewayDAO extends DAOInterface {

	/**
	 * Gets order shipping rules based on conditions as specified in the
	 * parameters map.   Also gets total number items that fulfill 
	 * required conditions.
	 * @param parameters parameters to limit the list.
	 * @return Map<ListType, Object> map containing items list and total number item.
	 * @throws Exception
	 */
	Map loadOrderShippingRulesAndCount(Map parameters) throws Exception;

	/**
	 * Get's a set of items based on parameters and then does something
	 * based on the command in parameters.
	 * @param parameters Map of parameters to be used in finding the list to run operations on
	 * @param businessObjectFactory BusinessObjectFactory
	 * @return Map 
	 * @throws Exception
	 */
	Map editDeleteOrderShippingRules(Map parameters, BusinessObjectFactory businessObjectFactory) throws Exception;

	/**
	 * Loads and returns a collection of order shipping rules for the specified order.
	 * @param orderID the specified order ID
	 * @return Collection of shipping rules
	 * @throws Exception
	 */
	Collection loadOrderShippingRulesByPackageType(int orderID) throws Exception;
}
