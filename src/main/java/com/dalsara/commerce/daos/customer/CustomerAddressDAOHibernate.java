/*
 * Hibernate implementation of the address data-access object: every operation reads its keys from
 * the held CustomerAddress and runs in the session the DAO factory starts. Insert and update are
 * followed by the named default-address update when the held address is flagged default. Without a
 * true commit flag, the work stays in the factory's transaction for the caller to finish.
 * Hibernate failures are logged and rethrown as DataAccessException, except in the default-address
 * step.
 */
package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.customer.CustomerAddress;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class CustomerAddressDAOHibernate extends BaseDAO implements CustomerAddressDAO {

    static Log log = LogFactory.getLog(CustomerAddressDAOHibernate.class);

    /**
     * Both input and result: callers put an address with its ID set here, and load and delete
     * replace it with the object Hibernate returns.
     */
    private CustomerAddress customerAddress = null;
    public CustomerAddress getCustomerAddress() {
        return customerAddress;
    }
    public void setCustomerAddress(CustomerAddress customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void loadCustomerAddressFromID () throws Exception {
        Session session = getDaoFactory().startSession();
        CustomerAddress record = null;
        try {
            // get returns null when no row has this ID, which skips the copy below.
            record = (CustomerAddress)session.get(CustomerAddress.class, new Integer(getCustomerAddress().getCustomerAddressID()));
            if (record != null) {
                // Copies the stored values onto the caller's own bean, so a reference the caller
                // kept also sees them.
                PropertyUtils.copyProperties(getCustomerAddress(), record);
            }
            // The held address becomes the loaded entity, or null when nothing matched, so callers
            // must check getCustomerAddress afterwards.
            setCustomerAddress(record);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public void insertCustomerAddress () throws DataAccessException {
        this.insertCustomerAddress(false);
    }

    /**
     * Saves the current address, then an address flagged default triggers
     * handleNewDefaultCustomerAddress; commits both only when asked.
     */
    public void insertCustomerAddress (boolean commit) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            // save runs first so a new address has its generated ID before the default-address
            // query binds it.
            session.save(this.getCustomerAddress());
            if (this.getCustomerAddress().getIsDefault()) {this.handleNewDefaultCustomerAddress();}
            if (commit) {getDaoFactory().commitTransaction();}
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public void updateCustomerAddress() throws DataAccessException {
        this.updateCustomerAddress(false);
    }

    /**
     * Same order as insert: update, default-address handling when the flag is set, then optional
     * commit.
     */
    public void updateCustomerAddress(boolean commit) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.update(this.getCustomerAddress());
            if (this.getCustomerAddress().getIsDefault()) {this.handleNewDefaultCustomerAddress();}
            if (commit) {getDaoFactory().commitTransaction();}
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public void deleteCustomerAddress() throws Exception {
        this.deleteCustomerAddress(false);
    }

    public void deleteCustomerAddress(boolean commit) throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            // load gives a session-managed instance for the held ID, and that instance, not the
            // caller's bean, is what gets deleted and left as the held address.
            this.setCustomerAddress((CustomerAddress)session.load(CustomerAddress.class, new Integer(this.getCustomerAddress().getCustomerAddressID())));
            session.delete(this.getCustomerAddress());
            if (commit) {getDaoFactory().commitTransaction();}
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public void handleNewDefaultCustomerAddress() throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            // Binds the held address's customer ID and its own address ID to the named update
            // query.
            Query q = getNamedQuery(session, "customer.handleNewDefaultCustomerAddress");
            q.setInteger("customerID", this.getCustomerAddress().getCustomerID());
            q.setInteger("customerAddressID", this.getCustomerAddress().getCustomerAddressID());
            q.executeUpdate();
        } catch (HibernateException he) {
            // Errors here are only logged, so an insert or update that called this still goes on
            // to its commit.
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
        }
    }

}
