/*
 * Hibernate implementation of the customer data-access object: each method reads its key from the
 * held Customer, runs a named query or session call in the session the DAO factory starts, and
 * either writes the customer or replaces it with what was found, which may be null. Passwords move
 * between the plaintext decryptedPassword and the stored password field according to the
 * customerEncryptionType setting, the two-way key file from the application settings and the
 * one-way algorithm setting. Writes commit only when commit is true; Hibernate failures are logged
 * and rethrown as DataAccessException.
 */
package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerWishList;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class CustomerDAOHibernate extends BaseDAO implements CustomerDAO {

    static Log log = LogFactory.getLog(CustomerDAOHibernate.class);

    /**
     * Input and output of the methods: callers set it with the key fields filled, and the lookups
     * overwrite it with the loaded entity or null.
     */
    private Customer customer = null;
    public Customer getCustomer() {
        return customer;
    }
    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void loadCustomerFromID () throws Exception {
        Session session = getDaoFactory().startSession();
        Customer record = null;
        try {
            // get returns null when no customer has this ID, which skips both decryption and
            // copying.
            record = (Customer)session.get(Customer.class, new Integer(this.getCustomer().getCustomerID()));
            if (record != null) {
                String encType = this.getSettings().getValue("customerEncryptionType");
                // Only the twoWay type is decrypted on load; customerEncryptionType must be set
                // whenever a row is found, since equals is called on it.
                if (record.getPassword() != null && encType.equals("twoWay")) {
                    record.setDecryptedPassword(this.getDAOUtils().getDecrypted(record.getPassword(), encType, this.getAppSettings().getProperty("twoWayKeyFile")));
                }
                // Copies the loaded values onto the caller's bean, after which the loaded entity,
                // or null, becomes the held customer.
                PropertyUtils.copyProperties(this.getCustomer(), record);
            }
            setCustomer(record);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    /**
     * Returns the password column as stored, still encrypted, for the held customer's ID, or null
     * when no row matches; updateCustomer uses it to keep the existing password.
     */
    public String loadPasswordByID () throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "customer.selectPasswordFromID");
            q.setInteger("customerID", this.getCustomer().getCustomerID());
            String password = (String)q.uniqueResult();
            return password;
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public int getUserNameCount () throws Exception {
        return getUserNameCount(false);
    }

    public int getUserNameCount (boolean commit) throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "customer.selectUserNameCount");
            q.setString("userName", this.getCustomer().getUserName());
            // Both the user name and the customer's own ID go to the count query, whose Long
            // result is narrowed to int; a commit follows only when requested, even though nothing
            // was written.
            q.setInteger("customerID", this.getCustomer().getCustomerID());
            Long count = (Long)q.uniqueResult();
            if (commit) {getDaoFactory().commitTransaction();}
            return count.intValue();
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public void insertCustomer () throws DataAccessException {
        this.insertCustomer(false);
    }

    public void insertCustomer (boolean commit) throws DataAccessException {
        // The plaintext in decryptedPassword is encrypted with the configured type, two-way key
        // file and one-way algorithm; when it is null the password field is saved as already set.
        if (this.getCustomer().getDecryptedPassword() != null) {
            this.getCustomer().setPassword(this.getDAOUtils().getEncrypted(this.getCustomer().getDecryptedPassword(), this.getSettings().getValue("customerEncryptionType"), this.getAppSettings().getProperty("twoWayKeyFile"), this.getSettings().getValue("oneWayEncryptionAlgorithm")));
        }
        // An empty password token is stored as null rather than as an empty string.
        if (this.getCustomer().getPasswordToken() != null && this.getCustomer().getPasswordToken().equals("")) {this.getCustomer().setPasswordToken(null);}
        Session session = getDaoFactory().startSession();
        try {
            session.save(this.getCustomer());
            if (commit) {getDaoFactory().commitTransaction();}
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public void updateCustomer() throws DataAccessException {
        this.updateCustomer(false, false);
    }

    public void updateCustomer(boolean commit) throws DataAccessException {
        this.updateCustomer(commit, false);
    }

    public void updateCustomer(boolean commit, boolean forcePassword) throws DataAccessException {
        String encType = this.getSettings().getValue("customerEncryptionType");
        // The stored password is kept unless forcePassword is set or a usable plaintext is present
        // under a type other than oneWay. For example, type twoWay with plaintext "abc" encrypts
        // "abc"; type oneWay with the same plaintext reloads the stored value; an empty plaintext
        // or one of the three bracketed markers also reloads it.
        if (!forcePassword && (encType == null || encType.equals("oneWay") || this.getCustomer().getDecryptedPassword() == null || this.getCustomer().getDecryptedPassword().length() <= 0 || this.getCustomer().getDecryptedPassword().equals("[noPermission]") || this.getCustomer().getDecryptedPassword().equals("[oneWayEncryption]") || this.getCustomer().getDecryptedPassword().equals("[keyPairNoStoreEncryption]"))) {
            // If reading the stored password fails, the failure is dropped and the bean's current
            // password field is what gets written.
            try {
                String password = loadPasswordByID();
                this.getCustomer().setPassword(password);
            } catch (Exception e) {
                // do nothing
            }
        } else {
            this.getCustomer().setPassword(this.getDAOUtils().getEncrypted(this.getCustomer().getDecryptedPassword(), encType, this.getAppSettings().getProperty("twoWayKeyFile"), this.getSettings().getValue("oneWayEncryptionAlgorithm")));
        }
        if (this.getCustomer().getPasswordToken() != null && this.getCustomer().getPasswordToken().equals("")) {this.getCustomer().setPasswordToken(null);}
        Session session = getDaoFactory().startSession();
        try {
            session.update(this.getCustomer());
            if (commit) {getDaoFactory().commitTransaction();}
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public void loadFromUserName () throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "customer.selectFromUserName");
            q.setString("userName", this.getCustomer().getUserName());
            // The held customer is replaced by the match, or by null when the user name is
            // unknown, in which case the method returns without decrypting.
            setCustomer((Customer)q.uniqueResult());
            if (this.getCustomer() == null) {
                return;
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
        // Unlike the ID and token lookups, decryption here is attempted for every encryption type,
        // which is passed on to getDecrypted.
        if (this.getCustomer().getPassword() != null) {
            this.getCustomer().setDecryptedPassword(this.getDAOUtils().getDecrypted(this.getCustomer().getPassword(), this.getSettings().getValue("customerEncryptionType"), this.getAppSettings().getProperty("twoWayKeyFile")));
        }
    }

    public void loadFromUserNameAndPassword () throws Exception {
        // Encrypts the supplied plaintext first so the query receives the stored form of the
        // password rather than the plaintext.
        if (this.getCustomer().getDecryptedPassword() != null) {
            this.getCustomer().setPassword(this.getDAOUtils().getEncrypted(this.getCustomer().getDecryptedPassword(), this.getSettings().getValue("customerEncryptionType"), this.getAppSettings().getProperty("twoWayKeyFile"), this.getSettings().getValue("oneWayEncryptionAlgorithm")));
        }
        Session session = getDaoFactory().startSession();
        // The plaintext is saved before the held customer is replaced, so it can be put back on
        // the loaded entity; with no match the held customer becomes null.
        String decryptedPassword = this.getCustomer().getDecryptedPassword();
        try {
            Query q = getNamedQuery(session, "customer.selectFromUserNameAndPassword");
            q.setString("userName", this.getCustomer().getUserName());
            q.setString("password", this.getCustomer().getPassword());
            setCustomer((Customer)q.uniqueResult());
            if (this.getCustomer() != null) {this.getCustomer().setDecryptedPassword(decryptedPassword);}
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }

    }

    public void loadFromAutoLoginToken () throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "customer.selectFromAutoLoginToken");
            q.setString("autoLoginToken", this.getCustomer().getAutoLoginToken());
            // null when no customer carries this token, which ends the method early.
            setCustomer((Customer)q.uniqueResult());
            if (this.getCustomer() == null) {
                return;
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
        String encType = this.getSettings().getValue("customerEncryptionType");
        // As in loadCustomerFromID, only twoWay passwords are decrypted.
        if (this.getCustomer().getPassword() != null && encType.equals("twoWay")) {
            this.getCustomer().setDecryptedPassword(this.getDAOUtils().getDecrypted(this.getCustomer().getPassword(), encType, this.getAppSettings().getProperty("twoWayKeyFile")));
        }
    }

    public Collection loadAddressCollection () throws Exception {
        // Hibernate.initialize loads the lazy collection now, so it can be read after the session
        // is gone.
        Hibernate.initialize(getCustomer().getCustomerAddressCollection());
        return getCustomer().getCustomerAddressCollection();
    }

    public Collection loadCustomerWishLists () throws Exception {
        Hibernate.initialize(getCustomer().getCustomerWishLists());
        // Each wish list's product collection is initialized too; the null check covers a customer
        // with no wish-list collection.
        if (getCustomer().getCustomerWishLists() != null) {
            Iterator i = getCustomer().getCustomerWishLists().iterator();
            while (i.hasNext()) {
                CustomerWishList cwl = (CustomerWishList)i.next();
                Hibernate.initialize(cwl.getCustomerWishListProducts());
            }
        }
        return getCustomer().getCustomerWishLists();
    }

    public Collection loadOrderHistory () throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "customer.selectOrderHistory");
            q.setInteger("customerID", this.getCustomer().getCustomerID());
            // The result list is kept on the customer as a LinkedHashSet, which preserves query
            // order and drops entries equal to an earlier one, and that same set is returned.
            this.getCustomer().setOrderHistory(new LinkedHashSet(q.list()));
            return getCustomer().getOrderHistory();
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public Collection loadDownloadFiles () throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session, "customer.selectDownloadFiles");
            q.setInteger("customerID", this.getCustomer().getCustomerID());
            // Unlike the order history, download files are returned without being stored on the
            // customer.
            return new LinkedHashSet(q.list());
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public Collection loadSavedCarts () throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            String savedCartDays = this.getSettings().getValue("savedCartDays");
            int daysAgo = 0;
            // savedCartDays sets how far back carts count: "30" gives -30, so the cutoff is now
            // minus 30 days; null or "0" falls to -1000000 days, a cutoff about 2,700 years back.
            // A non-numeric value throws NumberFormatException, which the catch does not handle.
            if (savedCartDays != null && !savedCartDays.equals("0")) {
                daysAgo = -1 * Integer.parseInt(savedCartDays);
            } else {
                daysAgo = -1000000;
            }
            Calendar start = Calendar.getInstance();
            start.add(Calendar.DATE, daysAgo);
            Query q = getNamedQuery(session, "customer.selectSavedCarts");
            // The cutoff is passed to the query as a formatted date-time string, not as a Date
            // parameter.
            q.setString("daysAgo", formatDateTime(new Date(start.getTimeInMillis())));
            q.setInteger("customerID", this.getCustomer().getCustomerID());
            return new LinkedHashSet(q.list());
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public void deleteCustomer() throws DataAccessException {
        this.deleteCustomer(false);
    }

    public void deleteCustomer(boolean commit) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            // load yields a session-managed instance for the ID, and that instance is what gets
            // deleted and left as the held customer.
            this.setCustomer((Customer)session.load(Customer.class, new Integer(this.getCustomer().getCustomerID())));
            session.delete(this.getCustomer());
            if (commit) {getDaoFactory().commitTransaction();}
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

    public void loadCustomerByPasswordToken () throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            // Calls the session's named-query lookup directly rather than the inherited
            // getNamedQuery helper the other methods use.
            Query q = session.getNamedQuery("customer.loadCustomerByPasswordToken");
            Customer bean = this.getCustomer();
            q.setString("token", bean.getPasswordToken());
            // The match, or null for an unknown token, becomes the held customer; no password
            // decryption happens on this path.
            setCustomer((Customer) q.uniqueResult());
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {log.error("Hibernate error: " + he.toString());}
            throw new DataAccessException(he);
        }
    }

}
