/*
 * Holds one Discount as instance state and runs Hibernate lookups and writes on it, using the
 * session from the DAO factory's startSession. A discount is found either by primary key through
 * session.get or by code through a named query. Both lookups replace the field with what was
 * found, so it becomes null when nothing matches. Insert and delete evict the cache after their
 * work, while update does not. The no-argument overloads pass false and commit nothing, and every
 * HibernateException is rethrown as DataAccessException.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Hibernate DAO implementation for Discount.
 */

public class DiscountDAOHibernate extends BaseDAO 
		implements DAOInterface, DiscountDAO {

	static Log log = LogFactory.getLog(DiscountDAOHibernate.class);

	/**
	 * Null until setDiscount is called; every load and the delete dereference it, so they throw
	 * NullPointerException if nothing was set.
	 */
	private Discount discount = null;

	public Discount getDiscount() {
		return discount;
	}

	public void setDiscount(Discount discount) {
		this.discount = discount;
	}

	public void loadDiscountFromID()
	throws Exception {

		Session session = getDaoFactory().startSession();

	    try {
	    	// This local shadows the field; the field is still read through getDiscount to supply
	    	// the ID.
	    	Discount discount = (Discount)session.get(Discount.class,
	    			new Integer(getDiscount().getDiscountID()));
	    	// When no row has this ID the copy is skipped, and the next line sets the field to
	    	// null, so getDiscount returns null afterwards.
	    	if(discount!=null) {
	    		// Copy the loaded properties into the current discount
	    		PropertyUtils.copyProperties(getDiscount(), discount);
	    	}
	    	setDiscount(discount);
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }
		
	}

	public void loadDiscountFromCode()
	throws DataAccessException {

		Session session = getDaoFactory().startSession();

	    try {
	    	Query q = getNamedQuery(session,"discount.selectDiscountFromCode");
	    	// Only the code of the held discount is used as the lookup key; its other properties
	    	// are ignored.
	    	q.setString("code",getDiscount().getCode());

	    	// uniqueResult gives null when no discount has this code, and that null then replaces
	    	// the field; more than one match throws a HibernateException, which is rethrown below.
	    	Discount loadedDiscount = 
	    			(Discount)q.uniqueResult();

	    	setDiscount(loadedDiscount);
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }
		
	}

	public void insertDiscount() 
	throws DataAccessException {
		insertDiscount(false);
	}

	public void insertDiscount(boolean commit)
	throws DataAccessException {

	    Session session = getDaoFactory().startSession();
	    
	    try {
	    	session.save(getDiscount());
	    	// With commit false the save stays in the open transaction for the caller to commit.
	    	if (commit) {
	    		getDaoFactory().commitTransaction();
	    	}
	    	// Eviction runs only after the save and any commit succeed.
	    	evictCache();
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }
		
	}

	public void updateDiscount()
	throws DataAccessException {
		updateDiscount(false);
	}

	public void updateDiscount(boolean commit)
	throws DataAccessException {

	    Session session = getDaoFactory().startSession();

	    try {
	    	session.update(getDiscount());
	    	if (commit) {
	    		getDaoFactory().commitTransaction();
	    	}
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }
		
	}

	public void deleteDiscount()
	throws DataAccessException {
		deleteDiscount(false);
	}

	public void deleteDiscount(boolean commit) 
	throws DataAccessException {

	    Session session = getDaoFactory().startSession();

	    try {
	    	// load returns the persistent instance, possibly a proxy, for the ID; a missing row
	    	// surfaces as an exception during delete rather than as null.
	    	setDiscount((Discount)session.load(Discount.class,
	    		new Integer(getDiscount().getDiscountID())));
	    	session.delete(getDiscount());
	    	if (commit) {
	    		getDaoFactory().commitTransaction();
	    	}
	    	evictCache();
	    } catch (HibernateException he) {
			if(log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
	    	throw new DataAccessException(he);
	    }
		
	}

}
