/*
 * Declares the ShippingRuleRange gateway: listing with a count, and bulk edit or delete through a
 * BusinessObjectFactory.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface ShippingRuleRangeGatewayDAO extends DAOInterface {
	public Map loadShippingRuleRangesAndCount(Map criteria) throws Exception;
	public Map editDeleteShippingRuleRanges(Map mode, BusinessObjectFactory bof) throws Exception;
}
