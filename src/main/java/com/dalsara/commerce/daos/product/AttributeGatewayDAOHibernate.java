/*
 * Serves bulk attribute queries through Hibernate named queries, reusing the inherited
 * loadItemsAndCount and editDeleteItems for the admin listing and bulk edit. Every query method
 * opens a session from the DAO factory, logs a HibernateException and rethrows it wrapped in a
 * DataAccessException. Bulk edits and ProductAttribute inserts call evictCache afterwards; the
 * read methods leave the cache alone.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ProductAttribute;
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

public class AttributeGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements AttributeGatewayDAO {

	static Log log = LogFactory.getLog(AttributeGatewayDAOHibernate.class);

	/**
	 * @see com.dalsara.commerce.daos.product.AttributeGatewayDAO#loadAttributesAndCount(Map)
	 */
	public Map loadAttributesAndCount(Map valueMap) throws Exception {
		// Paging and counting are entirely inherited; the map's expected keys are defined by
		// loadItemsAndCount.
		return loadItemsAndCount(valueMap);
	}

	/**
	 * @see com.dalsara.commerce.daos.product.AttributeGatewayDAO#editDeleteAttributes(Map, BusinessObjectFactory)
	 */
	public Map editDeleteAttributes(Map valueMap, BusinessObjectFactory bof) throws Exception {
		// Eviction runs only after editDeleteItems returns; if it throws, evictCache is not
		// reached.
		Map results = editDeleteItems(valueMap, bof);
    evictCache();
    return results;
	}

	/**
	 * Hibernate select all attributes
	 * @throws DataAccessException
	 */
	public Collection loadAllAttributes() throws DataAccessException {

		Collection attributes = null;

		// Start Session
		Session session = getDaoFactory().startSession();

		try {

			Query q = getNamedQuery(session,"attribute.selectAll");
			// A LinkedHashSet keeps the query's row order while dropping entries that compare
			// equal.
			attributes = new LinkedHashSet( q.list() );

			return attributes;

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * @see com.dalsara.commerce.daos.product.AttributeGatewayDAO#insertProductAttribute(ProductAttribute)
	 */
	public void insertProductAttribute(ProductAttribute pa) throws DataAccessException {
		// Delegates without committing, so the caller owns the transaction.
		insertProductAttribute(pa, false);
	}

	/**
	 * @see com.dalsara.commerce.daos.product.AttributeGatewayDAO#insertProductAttribute(ProductAttribute, boolean)
	 */
	public void insertProductAttribute(ProductAttribute pa, boolean commit) throws DataAccessException {

		// Start Session
		Session session = getDaoFactory().startSession();
		try {

			// insert productAttribute
			session.save(pa);

			// commit transaction
			if(commit) {
        // Commits only when asked; evictCache below runs either way once save succeeds.
        getDaoFactory().commitTransaction();
      }

			evictCache();

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

	}

	/**
	 * @see com.dalsara.commerce.daos.product.AttributeGatewayDAO#loadMaxAttributeID()
	 */
	public int loadMaxAttributeID() throws Exception {

		// Start Session
		Session session = getDaoFactory().startSession();

		try {

			Query q = getNamedQuery(session,"product.maxAttributeID");
			// Expects the named query to yield a single Integer; no value at all, as a MAX over no
			// rows gives, maps to 0 below.
			Integer maxNum = (Integer)q.uniqueResult();

			if(maxNum == null) {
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

	/**
	 * @see com.dalsara.commerce.daos.product.AttributeGatewayDAO#loadAllAttributesInRange(int, int)
	 */
	public Collection loadAllAttributesInRange(int firstID, int lastID) throws Exception {

		if (log.isInfoEnabled()) {
      log.info("Loading attributes within an id range: "+firstID+"-"+lastID);
    }
		Collection items = null;

		// Start Session
		Session session = getDaoFactory().startSession();
		try {

			Query q = getNamedQuery(session,"attribute.selectAllInRange");
			// The range semantics come from the attribute.selectAllInRange query.
			q.setInteger("firstID", firstID);
			q.setInteger("lastID", lastID);
			// Result order follows the query; items is returned only after a successful list, so
			// callers never see the initial null.
			items = new LinkedHashSet( q.list() );

		} catch (HibernateException he) {

			if (log.isErrorEnabled()) {
        log.error("Hibernate error: " + he.toString());
      }
			throw new DataAccessException(he);

		}

		return items;

	}

}
