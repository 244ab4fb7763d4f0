package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerWishList;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

/**
 * Class: CustomerWishListDAOHibernate.java
 * 
 * 
 *         Hibernate specific data access object for dealing with a customer's
 *         wish list.
 * 
 */
public class CustomerWishListDAOHibernate extends BaseDAO implements
		CustomerWishListDAO {

	static Log log = LogFactory.getLog(CustomerWishListDAOHibernate.class);

	/** CustomerWishList record to work with */
	private CustomerWishList customerWishList = null;

	/**
	 * @return Returns the customerWishList.
	 */
	public CustomerWishList getCustomerWishList() {
		return customerWishList;
	}

	/**
	 * @param customerWishList
	 *            The customerWishList to set.
	 */
	public void setCustomerWishList(CustomerWishList customerWishList) {
		this.customerWishList = customerWishList;
	}

	/**
	 * Load a customerWishList from a database.
	 * 
	 * @throws Exception
	 */
	public void loadCustomerWishListFromID() throws Exception {
		// Requires customerWishListID to be set on the current wish list.
		Session session = getDaoFactory().startSession();
		try {
			CustomerWishList record = (CustomerWishList) session.get(
					CustomerWishList.class, new Integer(getCustomerWishList()
							.getCustomerWishListID()));
			// copy to our record
			PropertyUtils.copyProperties(getCustomerWishList(), record);
			// The caller's object now holds the loaded values, and the DAO switches to the record
			// bound to the session.
			setCustomerWishList(record);
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	/**
	 * Inserts the customerWishList.
	 * 
	 * @throws DataAccessException
	 */
	public void insertCustomerWishList() throws DataAccessException {
		// The no-argument forms never commit; committing is left to the caller.
		insertCustomerWishList(false);
	} // insertCustomerWishList

	/**
	 * Inserts the customerWishList.
	 * 
	 * @param commit
	 *            commit the transaction on completion
	 * @throws DataAccessException
	 */
	public void insertCustomerWishList(boolean commit)
			throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
			// Save the wish list record.
			getCustomerWishList().setCreated(formatDateTime(new Date()));
			getCustomerWishList().setLastUpdated(formatDateTime(new Date()));
			// Both timestamps are set before the save so they are written with the new row.
			session.save(getCustomerWishList());
			// Without a commit, the change stays in the open transaction until someone commits it.
			if (commit) {
				getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	} // insertCustomerWishList

	/**
	 * Updates the customerWishList.
	 * 
	 * @throws DataAccessException
	 */
	public void updateCustomerWishList() throws DataAccessException {
		updateCustomerWishList(false);
	} // updateCustomerWishList

	/**
	 * Updates the customerWishList.
	 * 
	 * @param commit
	 *            commit the transaction on completion
	 * @throws DataAccessException
	 */
	public void updateCustomerWishList(boolean commit)
			throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
			// Refreshed before update() so the new timestamp goes out with the reattached object.
			getCustomerWishList().setLastUpdated(formatDateTime(new Date()));
			session.update(getCustomerWishList());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	} // updateCustomerWishList

	/**
	 * Delete a customerWishList from a database.
	 * 
	 * @throws Exception
	 */
	public void deleteCustomerWishList() throws Exception {
		deleteCustomerWishList(false);
	} // deleteCustomerWishList

	/**
	 * Delete a customerWishList from a database.
	 * 
	 * @param commit
	 *            commit the transaction on completion
	 * @throws Exception
	 */
	public void deleteCustomerWishList(boolean commit) throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			// The wish list is re-read by ID, so the delete acts on an instance bound to this
			// session. Afterwards the DAO's field holds that instance.
			setCustomerWishList((CustomerWishList) session.load(
					CustomerWishList.class, new Integer(
							getCustomerWishList().getCustomerWishListID())));
			session.delete(getCustomerWishList());
			if (commit) {
				getDaoFactory().commitTransaction();
			}
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	} // deleteCustomerWishList

} // closing CustomerWishListDAOHibernate
