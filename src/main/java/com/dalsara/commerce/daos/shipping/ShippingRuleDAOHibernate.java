/*
 * Loads, inserts, updates and deletes a single ShippingRule through a Hibernate session, working
 * on one current business object kept in a field. A caller sets that object, with at least its ID
 * for load and delete, and then calls a CRUD method. Load and delete replace the field with the
 * session's own instance. Each write commits only when asked and then calls evictCache. Hibernate
 * errors are logged and rethrown wrapped in DataAccessException.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingRule;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class ShippingRuleDAOHibernate extends BaseDAO
	implements DAOInterface, ShippingRuleDAO
{
	// -------------------------------------------------------------------------
	// Private Attributes
	// -------------------------------------------------------------------------
	
	static Log log = LogFactory.getLog(ShippingRuleDAOHibernate.class);
	/**
	 * Current business object shared by every CRUD method; it starts null, and load and delete
	 * read its ID, so it must be set before either is called.
	 */
	private ShippingRule shippingRule = null;

	// -------------------------------------------------------------------------
	// Master Business Object
	// -------------------------------------------------------------------------
	
	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleDAO#getShippingRule()
	 */
	public ShippingRule getShippingRule() {
		return shippingRule;
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleDAO#setShippingRule(com.dalsara.commerce.businessobjects.shipping.ShippingRule)
	 */
	public void setShippingRule(ShippingRule shippingRule) {
		this.shippingRule = shippingRule;
	}

	// -------------------------------------------------------------------------
	// CRUD Methods
	// -------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleDAO#loadShippingRuleFromID()
	 */
	public void loadShippingRuleFromID() throws Exception {
		Session session = (Session)getDaoFactory().startSession();
		try {
			// The int ID is boxed into an Integer key. get returns null when no row has this ID,
			// and copyProperties then rejects the null origin with an IllegalArgumentException
			// that this catch does not handle.
			ShippingRule shippingRuleSchema = (ShippingRule)session.get(ShippingRule.class,
				new Integer(getShippingRule().getShippingRuleID()));
			// Copies the loaded values into the object the caller supplied, so a reference the
			// caller kept also sees them. The next line then points the DAO at the loaded instance
			// itself.
			PropertyUtils.copyProperties(getShippingRule(), shippingRuleSchema);
			setShippingRule(shippingRuleSchema);
		}
		catch( HibernateException he ) {
			// Only HibernateException is wrapped; reflection errors from copyProperties leave
			// through the declared Exception.
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleDAO#insertShippingRule()
	 */
	public void insertShippingRule() throws DataAccessException {
		insertShippingRule(false);
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleDAO#insertShippingRule(boolean)
	 */
	public void insertShippingRule(boolean commit) throws DataAccessException {
		Session session = (Session)getDaoFactory().startSession();
		try {
			session.save(getShippingRule());

			// With false, the save is left for the caller to commit through the factory.
			if( commit ) {
				getDaoFactory().commitTransaction();
			}

			// Runs whether or not a commit was requested, but is skipped if save or commit throws.
			evictCache();
		}
		catch( HibernateException he ) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleDAO#updateShippingRule()
	 */
	public void updateShippingRule() throws DataAccessException {
		updateShippingRule(false);
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleDAO#updateShippingRule(boolean)
	 */
	public void updateShippingRule(boolean commit) throws DataAccessException {
		Session session = (Session)getDaoFactory().startSession();
		try {
			// update attaches the caller's detached object to this session, so its state is
			// written for the row with its ID.
			session.update(getShippingRule());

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
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleDAO#deleteShippingRule()
	 */
	public void deleteShippingRule() throws DataAccessException {
		deleteShippingRule(false);
	}

	/* (non-Javadoc)
	 * @see com.dalsara.commerce.daos.shipping.ShippingRuleDAO#deleteShippingRule(boolean)
	 */
	public void deleteShippingRule(boolean commit) throws DataAccessException {
		Session session = (Session)getDaoFactory().startSession();
		try {
			// load may hand back an uninitialised proxy for the ID. The field is replaced with it,
			// so after deletion getShippingRule returns that instance, not the caller's object.
			// Example: a rule with ID 7 leads to load(ShippingRule.class, 7), then delete of that
			// instance.
			setShippingRule((ShippingRule)session.load(ShippingRule.class,
				new Integer(getShippingRule().getShippingRuleID())));
			session.delete(getShippingRule());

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
}
