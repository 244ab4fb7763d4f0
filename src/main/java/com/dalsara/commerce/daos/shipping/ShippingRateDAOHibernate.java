/*
 * Loads, inserts, updates and deletes a single ShippingRate held in the shippingRate field, using
 * a Hibernate session from the DAO factory. Callers set the target, run one operation, then read
 * getShippingRate, because loading replaces the field with the database instance or with null.
 * Write forms without a flag leave committing to the caller, and Hibernate failures are logged and
 * rethrown as DataAccessException.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.shipping.ShippingRate;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

//DAO for interfacing with shipping rates in the shipping store
public class ShippingRateDAOHibernate
     extends BaseDAO
  implements DAOInterface, ShippingRateDAO {

    /**
     * The logger.
     */
    static Log log = LogFactory.getLog(ShippingRateDAOHibernate.class);

    /**
     * The target shipping rate to be retrieved from or saved to the
     * database;
     */
    private ShippingRate shippingRate = null;

    public ShippingRate getShippingRate() {
        return this.shippingRate;
    }

    public void setShippingRate(ShippingRate shippingRate) {
        this.shippingRate = shippingRate;
    }

    /**
     * Needs a non-null target with its ID set. On a hit, the loaded values are copied into the
     * caller's object and the field then points to the session's instance. On a miss, the field
     * becomes null and the caller's object is unchanged.
     */
    public void loadShippingRateFromID() throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            ShippingRate record =
                (ShippingRate) session.get(ShippingRate.class,
                                          new Integer(getShippingRate().
                    getShippingRateID()));
            if (record != null) {
                PropertyUtils.copyProperties(getShippingRate(), record);
            }
            setShippingRate(record);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) {
                log.error("Hibernate error: " + he.toString());
            }
            throw new DataAccessException(he);
        }
    }

    /**
     * Saves without committing; the row persists only when the surrounding transaction is
     * committed.
     */
    public void insertShippingRate() throws DataAccessException {
        insertShippingRate(false);
    }

    public void insertShippingRate(boolean commit)
        throws DataAccessException {

        Session session = getDaoFactory().startSession();
        try {
            session.save(getShippingRate());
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

    public void updateShippingRate() throws DataAccessException {
        updateShippingRate(false);
    }

    /**
     * Reattaches the target for update; nothing is committed unless commit is true.
     */
    public void updateShippingRate(boolean commit)
        throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.update(getShippingRate());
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

    public void deleteShippingRate() throws DataAccessException {
        deleteShippingRate(false);
    }

    /**
     * Only the target's ID is read. The field is replaced by the instance session.load returns for
     * that ID and that instance is deleted, so afterwards the getter returns it rather than the
     * caller's object.
     */
    public void deleteShippingRate(boolean commit)
        throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            setShippingRate((ShippingRate) session.load(ShippingRate.class,
                    new Integer(getShippingRate().getShippingRateID())));
            session.delete(getShippingRate());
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
