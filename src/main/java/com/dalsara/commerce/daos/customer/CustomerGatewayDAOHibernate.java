package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;
import com.dalsara.commerce.daos.order.OrderDAO;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

/**
 * Customer workflows (register, login, auto login, refresh, update) plus batch admin operations
 * inherited from BaseAdminGatewayDAOHibernate. Map results carry "resultCode": "0" on success,
 * otherwise a message key such as errors.userNameNotUnique or errors.invalidLogin.
 */
public class CustomerGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate
        implements CustomerGatewayDAO {

	static Log log = LogFactory.getLog(CustomerGatewayDAOHibernate.class);

	/**
	 * Same flow as processRegister(Customer), working on user.getCustomer().
	 */
	@Deprecated
	public Map processRegister(User user) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Processing customer registration.");
		}

		// Set up a result map
		Map result = new HashMap();

		// Create data access object for the customer.
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO(
				"customerDAOImplementer");
		customerDAO.setCustomer(user.getCustomer());

		// Perform check to see if the user name already exists in the database.
		// If it does try again.
		if (customerDAO.getUserNameCount() > 0) {
			// A taken user name returns before anything is inserted or committed.
			result.put("resultCode", "errors.userNameNotUnique");
			return result;
		}

		if (log.isInfoEnabled()) {
			log.info("Inserting new customer: "+ user.getCustomer().getUserName());
		}

		customerDAO.insertCustomer();

		this.getDaoFactory().commitTransaction();

		if (user.getCustomer() != null) {
			// Evicting after the commit detaches the customer, so later changes to the object are
			// not flushed by this session.
			this.getDaoFactory().getSession().evict(user.getCustomer());
		}

		result.put("resultCode", "0");
		return result;
	}

	/**
	 * Registers the customer when the user name is free: insert, commit, then detach.
	 */
	public Map processRegister(Customer customer) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Processing customer registration.");
		}

		// Set up a result map
		Map result = new HashMap();

		// Create data access object for the customer.
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO(
				"customerDAOImplementer");
		customerDAO.setCustomer(customer);

		// Perform check to see if the user name already exists in the database.
		// If it does try again.
		if (customerDAO.getUserNameCount() > 0) {
			result.put("resultCode", "errors.userNameNotUnique");
			return result;
		}

		if (log.isInfoEnabled()) {
			log.info("Inserting new customer: "+ customer.getUserName());
		}

		customerDAO.insertCustomer();

		this.getDaoFactory().commitTransaction();

		if (customer != null) {
			// Detached after the commit for the same reason as in the User variant.
			this.getDaoFactory().getSession().evict(customer);
		}

		result.put("resultCode", "0");
		return result;
	}

	/**
	 * Load an existing customer record from the database by user name and
	 * password.
	 * 
	 * @param user
	 *            The user with customer and order.
	 * 
	 * @return Map containing resultCode and, on success, the customer's
	 *         addresses and wish lists.
	 * 
	 * @throws Exception
	 */
	public Map processLogin(User user) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Processing customer login.");
		}

		// Set up a result map
		Map result = new HashMap();

		// Create default data access object.
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO(
				"customerDAOImplementer");
		customerDAO.setCustomer(user.getCustomer());

		// Read before the load, because loadFromUserNameAndPassword may replace the DAO's customer
		// with the stored record. Line 148 puts this token back on the loaded customer.
		String autoLoginToken = user.getCustomer().getAutoLoginToken();

		customerDAO.loadFromUserNameAndPassword();

		// If there is not currently a customer set on the user, this
		// indicates that no match was made, and the person needs to register
		// or retry.
		if (customerDAO.getCustomer() == null) {
			// Clear any old login information.
			user.setCustomer(null);
			// A failed login clears the user's customer, so no earlier login state remains.
			result.put("resultCode", "errors.invalidLogin");
			return result;
		}
		user.setCustomer(customerDAO.getCustomer());

		// Load addresses in the customer's address book.
		Collection addresses = customerDAO.loadAddressCollection();
		Collection wishLists = customerDAO.loadCustomerWishLists();
		// Set on the loaded customer before the single commit at the end of the method.
		customerDAO.getCustomer().setLastLogin(formatDateTime(new Date()));
		customerDAO.getCustomer().setAutoLoginToken(autoLoginToken);

		// An order already on the user is attached to the logged-in customer and its user name. It
		// is written in the same transaction as the login changes.
		if (user.getOrder() != null) {
			// Tie up any orders previously placed
			OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO(
					"orderDAOImplementer");
			orderDAO.setOrder(user.getOrder());
			user.getOrder().setCustomer(user.getCustomer());
			user.getOrder().setUserName(user.getCustomer().getUserName());

			orderDAO.updateOrder();
		}

		this.getDaoFactory().commitTransaction();
		result.put("wishLists", wishLists);
		result.put("addresses", addresses);
		result.put("resultCode", "0");
		return result;
	}

	/**
	 * Update the customer after auto login
	 * 
	 * @param user
	 *            The user with customer and order.
	 * 
	 * @return Map Either a matching customer was found (and order updated) or
	 *         not.
	 * 
	 * @throws Exception
	 */
	public Map processAutoLogin(User user) throws Exception {
		// Matches on the stored auto-login token. Unlike processLogin, no token is carried over,
		// since the lookup already used it.
		if (log.isInfoEnabled()) {
			log.info("Processing auto customer login.");
		}

		// Set up a result map
		Map result = new HashMap();

		// Create default data access object.
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO(
				"customerDAOImplementer");
		customerDAO.setCustomer(user.getCustomer());

		customerDAO.loadFromAutoLoginToken();

		// If there is not currently a customer set on the user, this
		// indicates that no match was made, and the person needs to register
		// or retry.
		if (customerDAO.getCustomer() == null) {
			// Clear any old login information.
			user.setCustomer(null);
			result.put("resultCode", "errors.invalidLogin");
			return result;
		}
		user.setCustomer(customerDAO.getCustomer());

		// Load addresses in the customer's address book.
		Collection addresses = customerDAO.loadAddressCollection();
		Collection wishLists = customerDAO.loadCustomerWishLists();
		customerDAO.getCustomer().setLastLogin(formatDateTime(new Date()));

		if (user.getOrder() != null) {
			// Tie up any orders previously placed
			OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO(
					"orderDAOImplementer");
			orderDAO.setOrder(user.getOrder());
			user.getOrder().setCustomer(user.getCustomer());
			user.getOrder().setUserName(user.getCustomer().getUserName());

			orderDAO.updateOrder();
		}

		this.getDaoFactory().commitTransaction();
		result.put("wishLists", wishLists);
		result.put("addresses", addresses);
		result.put("resultCode", "0");
		return result;
	}

	/**
	 * Refresh customer object
	 * 
	 * @param user
	 *            The user with customer and order.
	 * 
	 * @return Map Either a matching customer was found or not.
	 * 
	 * @throws Exception
	 */
	public Map refreshCustomerFromDatabase(User user) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Refreshing the customer object.");
		}

		// Set up a result map
		Map result = new HashMap();

		// Create default data access object.
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO(
				CustomerDAO.class);
		customerDAO.setCustomer(user.getCustomer());
		// Kept so the refreshed customer retains the token held in memory. This method stamps no
		// last login and does not commit.
		String autoLoginToken = user.getCustomer().getAutoLoginToken();

		customerDAO.loadCustomerFromID();

		// If there is not currently a customer set on the user, this
		// indicates that no match was made, and the person needs to register
		// or retry.
		if (customerDAO.getCustomer() == null) {
			// Clear any old login information.
			user.setCustomer(null);
			result.put("resultCode", "errors.invalidLogin");
			return result;
		}
		user.setCustomer(customerDAO.getCustomer());

		// Load addresses in the customer's address book.
		Collection addresses = customerDAO.loadAddressCollection();
		Collection wishLists = customerDAO.loadCustomerWishLists();
		customerDAO.getCustomer().setAutoLoginToken(autoLoginToken);

		result.put("wishLists", wishLists);
		result.put("addresses", addresses);
		result.put("resultCode", "0");
		return result;
	}

	/**
	 * Updates customer addresses. This method actually updates the customer.
	 * 
	 * @param customer
	 * @return Map contains resultCode
	 * @throws Exception
	 */
	public Map updateAddresses(Customer customer) throws Exception {
		// Address changes are saved through a full customer update, without forcing the password.
		return updateCustomer(customer, false);
	}

	public void updateCustomerAndAddress(Customer customer,
			CustomerAddress customerAddress) throws Exception {
		updateCustomer(customer, false);
	}

	public void updateCustomerInsertAddress(Customer customer,
			CustomerAddress customerAddress) throws Exception {
		updateCustomer(customer, false);
	}

	/**
	 * Update a customer's profile.
	 * 
	 * @param customer
	 * @param forcePassword
	 *            set to true to update the password
	 * @return Map contains resultCode
	 * @throws Exception
	 * 
	 */
	public Map updateCustomer(Customer customer, boolean forcePassword)
			throws Exception {
		// Set up a result map
		Map result = new HashMap();

		// Create data access object for the customer.
		CustomerDAO customerDAO = (CustomerDAO) getDaoFactory().createDAO(
				"customerDAOImplementer");
		customerDAO.setCustomer(customer);

		// Perform check to see if the user name already exists in the database.
		// If it does try again.
		if (customerDAO.getUserNameCount() > 0) {
			result.put("resultCode", "errors.userNameNotUnique");
			return result;
		}

		if (log.isInfoEnabled()) {
			log.info("updateCustomer");
		}

		// forcePassword is passed through unchanged; the first argument is always false here.
		customerDAO.updateCustomer(false, forcePassword);

		this.getDaoFactory().commitTransaction();

		if (customer != null) {
			this.getDaoFactory().getSession().evict(customer);
		}

		result.put("resultCode", "0");
		return result;
	}

	/**
	 * This method returns a collection of customers and total number of items
	 * for a particular database.
	 * 
	 * @param parameters
	 *            containing searchCriteria
	 * 
	 * @return Map containing customerCollection and customer count.
	 * 
	 * @throws Exception
	 */
	public Map loadCustomersAndCount(Map parameters) throws Exception {
		// call parent method for DB query
		return loadItemsAndCount(parameters);
	}

	/**
	 * This method either delete or edits the customers passed.
	 * 
	 * @param parameters
	 *            containing list of customer Id, batchType Id.
	 */
	public Map editDeleteCustomers(Map parameters, BusinessObjectFactory bof)
			throws Exception {
		return editDeleteItems(parameters, bof);
	}

	/**
	 * Returns 0 when the query yields null, for example when there are no customer rows.
	 */
	public int loadMaxCustomerID() throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "customer.maxCustomerID");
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

	/**
	 * Results keep query order in a LinkedHashSet, which also drops rows that compare equal. Each
	 * customer with a stored password gets a decrypted copy, using the configured
	 * customerEncryptionType and the twoWayKeyFile setting. A null password is left as is.
	 */
	public Collection loadAllCustomersInRange(int firstID, int lastID)
			throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Loading customers within an id range: " + firstID + "-"+ lastID);
		}

		Collection customers = null;
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "customer.selectAllInRange");
			q.setInteger("firstID", firstID);
			q.setInteger("lastID", lastID);
			customers = new LinkedHashSet(q.list());

			if (null != customers) {
				Iterator i = customers.iterator();
				Customer c;
				while (i.hasNext()) {
					c = (Customer) i.next();
					if (c.getPassword() != null) {
						String decrypted = getDAOUtils().getDecrypted(
								c.getPassword(),
								getSettings().getValue(
										"customerEncryptionType"),
								getAppSettings().getProperty("twoWayKeyFile"));
						c.setDecryptedPassword(decrypted);
					}
				}
			}
			return customers;
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	/**
	 * This method returns a Collection of customers who have no payment profile
	 * in CIM, selected by a cutoff date.
	 * 
	 * @return Collection of customers
	 * 
	 * @throws Exception
	 */
	public Collection<Customer> loadCustomersWithNoCIMProfileByDate(
			String cutoffDate) throws Exception {
		// cutoffDate is bound as a string, so its format must match what the named query compares
		// against.
		Session session = getDaoFactory().startSession();

		try {
			Query q = getNamedQuery(session,
					"customer.selectCustomersWithNoCIMProfileByDate");
			q.setString("cutoffDate", cutoffDate);

			return new LinkedHashSet(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}

	/**
	 * Returns raw result rows as Object[] without mapping them to Customer objects.
	 */
	public List<Object[]> loadCustomersWithNoCIMProfileByDate(
			String createdStart, String createdEnd) throws Exception {
		Session session = getDaoFactory().startSession();

		try {
			Query q = getNamedQuery(session,
					"customer.selectCustomersWithNoProfileByDate");
			q.setString("createdStart", createdStart);
			q.setString("createdEnd", createdEnd);

			List<Object[]> list = q.list();
			return list;
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) {
				log.error("Hibernate error: " + he.toString());
			}
			throw new DataAccessException(he);
		}
	}
}
