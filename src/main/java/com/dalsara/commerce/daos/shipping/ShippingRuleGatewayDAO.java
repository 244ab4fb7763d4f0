/*
 * Declares the ShippingRule gateway: listing with a count, bulk edit or delete through a
 * BusinessObjectFactory, a lookup by SKU IDs, and the location-limited rules.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

public interface ShippingRuleGatewayDAO extends DAOInterface {
	public Map loadShippingRulesAndCount(Map criteria) throws Exception;
	public Map editDeleteShippingRules(Map mode, BusinessObjectFactory bof) throws Exception;
	public Collection getShippingRulesBySkuIDs(Collection activeIDs) throws Exception;
	public Collection loadLimitByLocationShippingRules() throws Exception;
}
