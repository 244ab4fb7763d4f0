/*
 * Implements the tax rate gateway queries on Hibernate. The map-based listing and edit/delete
 * calls go straight to the shared admin gateway base class. The other three methods run named
 * queries fetched through getNamedQuery on a session from the DAO factory. Hibernate errors are
 * logged and rethrown as DataAccessException.
 */
package com.dalsara.commerce.daos.tax;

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

public class BasicTaxRateGatewayDAOHibernate extends
		BaseAdminGatewayDAOHibernate implements BasicTaxRateGatewayDAO {

	static Log log = LogFactory
			.getLog(BasicTaxRateGatewayDAOHibernate.class);

	public Map loadBasicTaxRatesAndCount(Map parameters) throws Exception {
		return loadItemsAndCount(parameters);
	}

	public Map editDeleteTaxRates(Map parameters,
			BusinessObjectFactory bof) throws Exception {
		return editDeleteItems(parameters, bof);
	}

	/**
	 * @see com.dalsara.commerce.daos.tax.BasicTaxRateGatewayDAO#loadActiveBasicTaxRates()
	 * @return Collection
	 * @throws Exception
	 */
	public Collection loadActiveBasicTaxRates() throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Loading active tax rates.");
		}
		Collection rates = null;
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session,
					"basicTaxRate.selectActive");
			// Copying into a LinkedHashSet keeps the query's row order while dropping entries that
			// compare equal.
			rates = new LinkedHashSet(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
		return rates;
	}
	
	/**
	 * Returns the highest tax rate ID, or 0 if there are no tax rates.
	 */
	public int loadMaxBasicTaxRateID() throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session,
					"basicTaxRate.maxBasicTaxRateID");
			// uniqueResult gives null when the query yields no value, and that is mapped to 0. For
			// example, IDs 3, 9 and 12 return 12, and an empty table returns 0. The cast relies on
			// the query yielding an Integer.
			Integer maxNum = (Integer) q.uniqueResult();
			if (maxNum == null) {
				return 0;
			} else {
				return maxNum.intValue();
			}
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	public Collection loadAllBasicTaxRatesInRange(int firstID, int lastID)
			throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Loading BasicTaxRates within an id range: " + firstID + "-" + lastID);
		}
		Collection items = null;
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session,
					"basicTaxRate.selectAllInRange");
			// Both bounds are bound unchanged, with no check that firstID is not above lastID. As
			// with the active rates, the result is a LinkedHashSet in query order.
			q.setInteger("firstID", firstID);
			q.setInteger("lastID", lastID);
			items = new LinkedHashSet(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
		return items;
	}

}
