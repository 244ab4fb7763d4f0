/*
 * Lists and bulk-edits ShippingRuleRange records for the admin gateway by delegating to the
 * inherited generic helpers. Listing returns the helper's map as it is. Edit/delete calls
 * evictCache after the helper finishes and before returning.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ShippingRuleRangeGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate
	implements ShippingRuleRangeGatewayDAO
{
	// -------------------------------------------------------------------------
	// Private Attributes
	// -------------------------------------------------------------------------

	static Log log = LogFactory.getLog(ShippingRuleRangeGatewayDAOHibernate.class);

	// -------------------------------------------------------------------------
	// Public Methods - DAO pattern
	// -------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeGatewayDAO#loadShippingRuleRangesAndCount(java.util.Map)
	 */
	public Map loadShippingRuleRangesAndCount(Map criteria) throws Exception {
		return loadItemsAndCount(criteria);
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeGatewayDAO#editDeleteShippingRuleRanges(java.util.Map, com.dalsara.commerce.businessobjects.core.BusinessObjectFactory)
	 */
	public Map editDeleteShippingRuleRanges(Map criteria, BusinessObjectFactory bof) throws Exception {
		// The helper's result is kept so that evictCache can run before the map is returned; if
		// the helper throws, no eviction happens.
		Map retVal = editDeleteItems(criteria, bof);
		evictCache();
		return retVal;
	}
}
