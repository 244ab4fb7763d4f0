/*
 * Loads, inserts, updates and deletes a single ShippingMethod held in the shippingMethod field,
 * using a Hibernate session from the DAO factory. Callers set the target, run one operation, then
 * read getShippingMethod, because the loads replace the field with the database instance or with
 * null. Write forms without a flag leave committing to the caller. Hibernate failures are logged
 * and rethrown as DataAccessException, and this class does no cache eviction.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingMethod;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

//DAO for interfacing with shipping methods in the shipping store
public class ShippingMethodDAOHibernate
     extends BaseDAO
  implements DAOInterface, ShippingMethodDAO {

    /**
     * The logger.
     */
    static Log log = LogFactory.getLog(ShippingMethodDAOHibernate.class);

    /**
     * The target shipping method to be retrieved from or saved to the
     * database;
     */
    private ShippingMethod shippingMethod = null;

    public ShippingMethod getShippingMethod() {
        return this.shippingMethod;
    }

    public void setShippingMethod(ShippingMethod shippingMethod) {
        this.shippingMethod = shippingMethod;
    }

    /**
     * Needs a non-null target with its ID set. On a hit, the loaded values are copied into the
     * caller's object and the field then points to the session's instance. On a miss, session.get
     * returns null and the field becomes null, while the caller's object keeps its old values.
     */
    public void loadShippingMethodFromID() throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            ShippingMethod record =
                (ShippingMethod) session.get(ShippingMethod.class,
                                          new Integer(getShippingMethod().
                    getShippingMethodID()));
            if (record != null) {
                PropertyUtils.copyProperties(getShippingMethod(), record);
            }
            setShippingMethod(record);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    /**
     * Looks up by code through a named query. The field becomes the match, or null when none is
     * found, and the caller's object is not filled in. Several matches make uniqueResult throw,
     * which surfaces as DataAccessException.
     */
    public void loadShippingMethodFromCode() throws Exception {

        Session session = getDaoFactory().startSession();
        try {
            Query q = getNamedQuery(session,
                                        "shippingMethod.selectFromCode");
            q.setString("code", getShippingMethod().getCode());
            // Marks the query cacheable, so repeated lookups of the same code can be answered from
            // Hibernate's query cache when that cache is enabled.
            q.setCacheable(true);
            ShippingMethod loadedRecord = (ShippingMethod) q.uniqueResult();
            setShippingMethod(loadedRecord);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    /**
     * Saves without committing; the row persists only when the caller's transaction is committed.
     */
    public void insertShippingMethod() throws DataAccessException {
        insertShippingMethod(false);
    }

    public void insertShippingMethod(boolean commit)
        throws DataAccessException {

        Session session = getDaoFactory().startSession();
        try {
            session.save(getShippingMethod());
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

    public void updateShippingMethod() throws DataAccessException {
        updateShippingMethod(false);
    }

    /**
     * Reattaches the target for update; the commit happens here only when commit is true.
     */
    public void updateShippingMethod(boolean commit)
        throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.update(getShippingMethod());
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

    public void deleteShippingMethod() throws DataAccessException {
        deleteShippingMethod(false);
    }

    /**
     * Only the target's ID is read. The field is replaced by the instance session.load returns and
     * that instance is deleted, so afterwards the getter returns it rather than the caller's
     * object.
     */
    public void deleteShippingMethod(boolean commit)
        throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            setShippingMethod((ShippingMethod) session.load(ShippingMethod.class,
                    new Integer(getShippingMethod().getShippingMethodID())));
            session.delete(getShippingMethod());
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

}
