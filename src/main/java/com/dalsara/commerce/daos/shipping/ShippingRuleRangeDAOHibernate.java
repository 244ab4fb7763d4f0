/*
 * Loads, inserts, updates and deletes one ShippingRuleRange through a Hibernate session, using a
 * single current business object held by the DAO. The caller sets that object before a CRUD call;
 * load and delete need its ID and afterwards leave the field holding the session's instance.
 * Writes commit only when the flag is true and then call evictCache. Any HibernateException is
 * logged at error level and rethrown inside a DataAccessException.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class ShippingRuleRangeDAOHibernate extends BaseDAO
	implements DAOInterface, ShippingRuleRangeDAO
{
	// -------------------------------------------------------------------------
	// Private Attributes
	// -------------------------------------------------------------------------
	
	static Log log = LogFactory.getLog(ShippingRuleRangeDAOHibernate.class);
	/**
	 * Current business object for every CRUD call; it is null until set, and load and delete
	 * dereference it for its ID.
	 */
	private ShippingRuleRange shippingRuleRange = null;

	// -------------------------------------------------------------------------
	// Master Business Object
	// -------------------------------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeDAO#getShippingRuleRange()
	 */
	public ShippingRuleRange getShippingRuleRange() {
		return shippingRuleRange;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeDAO#setShippingRuleRange(com.dalsara.commerce.businessobjects.shipping.ShippingRuleRange)
	 */
	public void setShippingRuleRange(ShippingRuleRange shippingRuleRange) {
		this.shippingRuleRange = shippingRuleRange;
	}

	// -------------------------------------------------------------------------
	// CRUD Methods
	// -------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeDAO#loadShippingRuleRangeFromID()
	 */
	public void loadShippingRuleRangeFromID() throws Exception {
		Session session = (Session)getDaoFactory().startSession();
		try {
			// The int range ID is boxed for the lookup. If no row matches, get yields null and
			// copyProperties fails with IllegalArgumentException, which passes out uncaught.
			ShippingRuleRange shippingRuleRangeSchema = (ShippingRuleRange)session.get(ShippingRuleRange.class,
				new Integer(getShippingRuleRange().getShippingRuleRangeID()));
			// Loaded values are copied onto the caller's own object first, so a reference held
			// outside this DAO reflects the stored row. The field is then switched to the loaded
			// instance.
			PropertyUtils.copyProperties(getShippingRuleRange(), shippingRuleRangeSchema);
			setShippingRuleRange(shippingRuleRangeSchema);
		}
		catch( HibernateException he ) {
			// Reflection exceptions from copyProperties are not HibernateExceptions, so they leave
			// unwrapped through the declared Exception.
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeDAO#insertShippingRuleRange()
	 */
	public void insertShippingRuleRange() throws DataAccessException {
		insertShippingRuleRange(false);
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeDAO#insertShippingRuleRange(boolean)
	 */
	public void insertShippingRuleRange(boolean commit) throws DataAccessException {
		Session session = (Session)getDaoFactory().startSession();
		try {
			// save schedules the insert in the session; with commit false nothing is committed
			// here and the caller owns the commit.
			session.save(getShippingRuleRange());

			if( commit ) {
				getDaoFactory().commitTransaction();
			}

			// Eviction happens with or without commit, and not at all when save or commit throws.
			evictCache();
		}
		catch( HibernateException he ) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeDAO#updateShippingRuleRange()
	 */
	public void updateShippingRuleRange() throws DataAccessException {
		updateShippingRuleRange(false);
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeDAO#updateShippingRuleRange(boolean)
	 */
	public void updateShippingRuleRange(boolean commit) throws DataAccessException {
		Session session = (Session)getDaoFactory().startSession();
		try {
			// update attaches the caller's detached object to this session, so its state is
			// written for the row carrying its ID.
			session.update(getShippingRuleRange());

			if( commit ) {
				getDaoFactory().commitTransaction();
			}

			evictCache();
		}
		catch( HibernateException he ) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeDAO#deleteShippingRuleRange()
	 */
	public void deleteShippingRuleRange() throws DataAccessException {
		deleteShippingRuleRange(false);
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleRangeDAO#deleteShippingRuleRange(boolean)
	 */
	public void deleteShippingRuleRange(boolean commit) throws DataAccessException {
		Session session = (Session)getDaoFactory().startSession();
		try {
			// load can return a proxy without reading the row. The field then refers to that
			// instance, so after the delete getShippingRuleRange no longer returns the object the
			// caller set. Example: a range with ID 12 leads to load(ShippingRuleRange.class, 12)
			// and delete of that instance.
			setShippingRuleRange((ShippingRuleRange)session.load(ShippingRuleRange.class,
				new Integer(getShippingRuleRange().getShippingRuleRangeID())));
			session.delete(getShippingRuleRange());

			if( commit ) {
				getDaoFactory().commitTransaction();
			}

			// Runs after delete and any commit; skipped if either throws.
			evictCache();
		}
		catch( HibernateException he ) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
}
