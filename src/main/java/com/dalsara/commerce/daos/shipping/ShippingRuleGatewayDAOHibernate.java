/*
 * Serves ShippingRule lists for the admin gateway and for lookups. Listing and bulk edit/delete
 * reuse the inherited generic helpers, and edit/delete also calls evictCache afterwards. The two
 * lookup methods run named Hibernate queries marked cacheable and return the rows as an
 * insertion-ordered set. Hibernate failures in those lookups are logged and rethrown as
 * DataAccessException.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.type.IntegerType;

public class ShippingRuleGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate
	implements ShippingRuleGatewayDAO
{
	// -------------------------------------------------------------------------
	// Private Attributes
	// -------------------------------------------------------------------------

	static Log log = LogFactory.getLog(ShippingRuleGatewayDAOHibernate.class);

	// -------------------------------------------------------------------------
	// Public Methods - DAO pattern
	// -------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleGatewayDAO#loadShippingRulesAndCount(java.util.Map)
	 */
	public Map loadShippingRulesAndCount(Map criteria) throws Exception {
		return loadItemsAndCount(criteria);
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleGatewayDAO#editDeleteShippingRules(java.util.Map, com.dalsara.commerce.businessobjects.core.BusinessObjectFactory)
	 */
	public Map editDeleteShippingRules(Map criteria, BusinessObjectFactory bof) throws Exception {
		// The base helper's result is held so that evictCache can run before it is returned. If
		// editDeleteItems throws, no eviction happens.
		Map retVal = editDeleteItems(criteria, bof);
		evictCache();
		return retVal;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleGatewayDAO#getShippingRulesBySkuIDs(java.util.Collection)
	 */
	public Collection getShippingRulesBySkuIDs(Collection activeIDs) throws Exception {
		Session session = (Session)getDaoFactory().startSession();
		try {
			// Named query resolved through the inherited getNamedQuery helper and cast to
			// Hibernate's Query.
			Query q = (Query)getNamedQuery(session, "shippingRule.shippingPackageRulesBySkuIDs");
			// Every ID in the collection is bound as an Integer to the named list parameter
			// skuIDs. Example: IDs 3 and 5 give a two-value list.
			q.setParameterList("skuIDs", activeIDs, IntegerType.INSTANCE);
			// Marks the query as cacheable so Hibernate's query cache may reuse the result for the
			// same IDs.
			q.setCacheable(true);
			// LinkedHashSet keeps the query's row order but drops rows that are equal, so a rule
			// matched by several SKUs is returned once.
			return new LinkedHashSet( q.list() );
		}
		catch( HibernateException he ) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleGatewayDAO#loadLimitByLocationShippingRules()
	 */
	public Collection loadLimitByLocationShippingRules() throws Exception {
		Session session = (Session)getDaoFactory().startSession();
		try {
			// Takes no parameters, so every call runs the same named query; being cacheable,
			// repeat calls may be answered from the query cache.
			Query q = (Query)getNamedQuery(session, "shippingRule.selectLimitByLocationRules");
			q.setCacheable(true);
			// As in the SKU lookup, rows keep query order and equal rows collapse into one entry.
			return new LinkedHashSet( q.list() );
		}
		catch( HibernateException he ) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

}
