package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Restrictions;

/**
 * A Hibernate implementation for Order shipping rule GatewayDAO.
 */
public class OrderShippingRuleGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements OrderShippingRuleGatewayDAO {

	static Log log = LogFactory.getLog(OrderShippingRuleGatewayDAOHibernate.class);

	/**
	 * Gets order shipping rules based on conditions as specified in the
	 * parameters map.   Also gets total number items that fulfill 
	 * required conditions.
	 * @param parameters parameters to limit the list.
	 * @return Map<ListType, Object> map containing items list and total number item.
	 * @throws Exception
	 */
	public Map loadOrderShippingRulesAndCount(Map parameters) throws Exception {
		return loadItemsAndCount(parameters);
	}

	/**
	 * Get's a set of items based on parameters and then does something
	 * based on the command in parameters.
	 * @param parameters Map of parameters to be used in finding the list to run operations on
	 * @param bof BusinessObjectFactory
	 * @return Map 
	 * @throws Exception
	 */
	public Map editDeleteOrderShippingRules(Map parameters, BusinessObjectFactory bof) throws Exception {
		return editDeleteItems(parameters, bof);
	}

	/**
	 * Process parameters common to all order shipping rule list queries, only leaving
	 * filter restrictions not common to all GatewayDAO methods.
	 * @param crit Criteria
	 * @param parameters Map containing criteria parameters
	 * @return Criteria
	 */
	public Criteria processCommonCriteria(Criteria crit, Map parameters) {
		// The base class filters are applied first, and the restriction below is then ANDed onto
		// the same criteria.
		crit = super.processCommonCriteria(crit, parameters);
		String orderItemID = (String) parameters.get("orderItemID");
		// With no order item ID, or an empty one, the list is limited to rules not tied to an
		// order item. A non-empty value adds no restriction here.
		if (orderItemID == null || orderItemID.length() == 0) {
			// A rule counts as global when its order item ID is either null or 0, so the two tests
			// are ORed together.
			Junction onlyGlobalShippingRules = Restrictions.disjunction();
			onlyGlobalShippingRules.add(Restrictions.isNull("orderItemID")); //	load only shipping rules w/o order item
			onlyGlobalShippingRules.add(Restrictions.eq("orderItemID", new Integer(0)));//not shipping packages rules
			crit.add(onlyGlobalShippingRules);
		}
		return crit;
	}	
	/**
	 * Loads and returns a collection of order shipping rules for the specified order,
	 * that is, only shipping rules that have to do with shipping packages
	 * @param orderID the specified order ID
	 * @return Collection of shipping rules that are shipping packages
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public Collection loadOrderShippingRulesByPackageType(int orderID) throws Exception {
		if(log.isInfoEnabled()) {
			log.info("Loading order packages.");
		}
		Collection packages = null;
		//begin transaction.
		Session session = getDaoFactory().startSession();
		try {
			Query q = this.getNamedQuery(session, "orderShippingRule.loadOrderShippingRulesByPackageType");
			// To load order package some fake orderID must be set. Just set to 1.
			q.setInteger("orderID", 1);
			if(log.isInfoEnabled()) {
				log.info("About to query for rules: "+q.toString());
			}
			// A LinkedHashSet drops duplicate rows while keeping the order the query returned them
			// in.
			packages = new LinkedHashSet<>(q.list());
			return packages;
		}
		catch (HibernateException he) {
			//Log the exception
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: "+he.toString());
			}
			//throw most likely user error to user
			throw new DataAccessException(he);
		}
	}
}
