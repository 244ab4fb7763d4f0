/*
 * Reads and writes single BasicTaxRate records through Hibernate, keeping the record being worked
 * on in one field that every method reads. The generic loadObject, insertObject, updateObject and
 * deleteObject methods store the passed object in that field and then call the matching typed
 * method, which opens a session through the DAO factory and fetches, saves, updates or deletes. A
 * write commits only when its commit flag is true, and the no-argument forms pass false. Hibernate
 * failures are logged and rethrown wrapped in DataAccessException.
 */
package com.dalsara.commerce.daos.tax;

import com.dalsara.commerce.businessobjects.tax.BasicTaxRate;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class BasicTaxRateDAOHibernate extends BaseDAO implements DAOInterface, 
BasicTaxRateDAO {

	static Log log = LogFactory.getLog(BasicTaxRateDAOHibernate.class);

	/**
	 * Current tax rate shared by all methods; it must be set, through the setter or a generic
	 * Object method, before any typed method runs, since those methods dereference it.
	 */
	private BasicTaxRate basicTaxRate = null;

	public BasicTaxRate getBasicTaxRate() {
		return basicTaxRate;
	}

	public void setBasicTaxRate(BasicTaxRate basicTaxRate) {
		this.basicTaxRate = basicTaxRate;
	}

	/**
	 * Method loadBasicTaxRateFromID.
	 * 
	 * @throws Exception
	 */
	public void loadBasicTaxRateFromID() throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			BasicTaxRate record = (BasicTaxRate) session.get(
					BasicTaxRate.class, new Integer(
							getBasicTaxRate().getBasicTaxRateID()));
			// When a row is found, its values are copied onto the caller's object, so an object
			// passed to loadObject gets filled in. The field then points at the session's
			// instance, or at null when no row matched, and loadObject returns that.
			if (record != null) {
				PropertyUtils.copyProperties(getBasicTaxRate(), record);
			}
			setBasicTaxRate(record);
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	/**
	 * Method insertBasicTaxRate.
	 * 
	 * @throws DataAccessException
	 */
	public void insertBasicTaxRate() throws DataAccessException {
		insertBasicTaxRate(false);
	}

	/**
	 * Method insertBasicTaxRate.
	 * 
	 * @param commit
	 * @throws DataAccessException
	 */
	public void insertBasicTaxRate(boolean commit) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
			session.save(getBasicTaxRate());
			// With commit false, nothing here commits, which leaves the commit to the caller.
			if (commit) {
				getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	/**
	 * Method updateBasicTaxRate.
	 * 
	 * @throws DataAccessException
	 */
	public void updateBasicTaxRate() throws DataAccessException {
		updateBasicTaxRate(false);
	}

	/**
	 * Method updateBasicTaxRate.
	 * 
	 * @param commit
	 * @throws DataAccessException
	 */
	public void updateBasicTaxRate(boolean commit) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
			session.update(getBasicTaxRate());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	/**
	 * Method deleteBasicTaxRate.
	 * 
	 * @throws Exception
	 */
	public void deleteBasicTaxRate() throws Exception {
		deleteBasicTaxRate(false);
	}

	/**
	 * Method deleteBasicTaxRate.
	 * 
	 * @param commit
	 * @throws Exception
	 */
	public void deleteBasicTaxRate(boolean commit) throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			// Replaces the field with the session's persistent instance for the same ID before
			// deleting, so the object deleted is one the session manages rather than the caller's
			// copy.
			setBasicTaxRate((BasicTaxRate) session.load(BasicTaxRate.class,
					new Integer(getBasicTaxRate().getBasicTaxRateID())));
			session.delete(getBasicTaxRate());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	@Override
	public Object loadObject(Object object) throws Exception {
		if (null != object && object instanceof BasicTaxRate) {
			setBasicTaxRate((BasicTaxRate) object);
			// A nonzero ID wins: ID 7 loads row 7 whatever its postal code. With ID 0, the postal
			// code lookup runs only when the areTaxRatesCumulative setting is exactly "0" and the
			// postal code has non-whitespace text; otherwise null is returned.
			if (0 != getBasicTaxRate().getBasicTaxRateID()) {
				loadBasicTaxRateFromID();
				return getBasicTaxRate();
			} else if (getSettings().getValue("areTaxRatesCumulative").equals("0") && StringUtils.isNotBlank(getBasicTaxRate().getPostalCode())) {
				return loadBasicTaxRateFromPostalCode();
			}
		}
		return null;
	}

	/*
	 * Queries tax rates with a matching postal code. If there is exactly
	 * 1 matching tax rate, it is returned. Otherwise, null is returned.
	 */
	private BasicTaxRate loadBasicTaxRateFromPostalCode()
			throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
			Query q = session
					.createQuery("FROM BasicTaxRate WHERE postalCode = :postalCode");
			q.setString("postalCode", getBasicTaxRate().getPostalCode());
			Collection ratesMatchingPostalCode = q.list();
			// Zero matches or several matches both give null, so a postal code shared by two rates
			// never resolves to either of them.
			if (ratesMatchingPostalCode != null  
					&& ratesMatchingPostalCode.size() == 1) {
				return (BasicTaxRate) ratesMatchingPostalCode.iterator().next();
			} else {
				return null;
			}
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	@Override
	public boolean deleteObject(Object object, boolean commit) throws Exception {
		// Returns true whenever the object is a BasicTaxRate; a failed delete throws rather than
		// returning false.
		if (null != object && object instanceof BasicTaxRate) {
			setBasicTaxRate((BasicTaxRate) object);
			deleteBasicTaxRate(commit);
			return true;
		}
		return false;
	}

	@Override
	public Object insertObject(Object object, boolean commit) throws Exception {
		// Returns the same instance that was passed in, after the save. A null or non-BasicTaxRate
		// argument gives null and leaves the field unchanged.
		if (null != object && object instanceof BasicTaxRate) {
			setBasicTaxRate((BasicTaxRate) object);
			insertBasicTaxRate(commit);
			return getBasicTaxRate();
		}
		return null;
	}

	@Override
	public Object updateObject(Object object, boolean commit) throws Exception {
		if (null != object && object instanceof BasicTaxRate) {
			setBasicTaxRate((BasicTaxRate) object);
			updateBasicTaxRate(commit);
			return getBasicTaxRate();
		}
		return null;
	}

}
