/*
 * Exposes shipping-rate listing and bulk edit or delete on top of the shared admin gateway base
 * class. Each public method hands its map straight to an inherited generic helper and returns that
 * helper's map unchanged, so the map keys in and out are set by the base class.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ShippingRateGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate
	implements ShippingRateGatewayDAO
{
	// -------------------------------------------------------------------------
	// Private Attributes
	// -------------------------------------------------------------------------

	static Log log = LogFactory.getLog(ShippingRateGatewayDAOHibernate.class);

	// -------------------------------------------------------------------------
	// Public Methods - DAO pattern
	// -------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRateGatewayDAO#loadShippingRatesAndCount(java.util.Map)
	 */
	public Map loadShippingRatesAndCount(Map criteria) throws Exception {
		// The criteria map reaches the inherited loader untouched; nothing here adds, checks or
		// strips keys.
		return loadItemsAndCount(criteria);
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRateGatewayDAO#editDeleteShippingRates(java.util.Map, com.dalsara.commerce.businessobjects.core.BusinessObjectFactory)
	 */
	public Map editDeleteShippingRates(Map mode, BusinessObjectFactory bof) throws Exception {
		// Unlike the rule and rule-range gateways, no evictCache call follows the inherited
		// edit/delete here.
		return editDeleteItems(mode, bof);
	}
}
