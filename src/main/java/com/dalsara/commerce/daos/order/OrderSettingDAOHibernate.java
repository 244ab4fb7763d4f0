/*
 * Hibernate implementation of the single order setting DAO, following the held-object pattern: set
 * the setting, then call one operation, which opens a session from the inherited factory and wraps
 * any HibernateException in DataAccessException after logging it. Insert and delete also call the
 * inherited evictCache once their session work succeeds.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderSetting;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class OrderSettingDAOHibernate extends BaseDAO implements DAOInterface,  OrderSettingDAO {

    // Create a logger:
    static Log log = LogFactory.getLog(OrderSettingDAOHibernate.class);

    /**
     * Held setting that every operation reads; it must be set first.
     */
    private OrderSetting orderSetting = null;

    public OrderSettingDAOHibernate() {
    }

    public OrderSetting getOrderSetting() {
        return orderSetting;
    }

    public void setOrderSetting(OrderSetting orders) {
        orderSetting = orders;
    }

    public void loadOrderSettingFromID() throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            // Precondition: the held setting's ID must match a stored row, because the fetched
            // record is copied from directly.
            OrderSetting item = (OrderSetting)session.get(OrderSetting.class, new Integer(getOrderSetting().getOrderSettingID()));
            // Copies the stored values onto the caller's object before the held reference is
            // replaced by the persistent record.
            PropertyUtils.copyProperties(getOrderSetting(), item);
            setOrderSetting(item);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void insertOrderSetting() throws DataAccessException {
        insertOrderSetting(false);
    }

    public void insertOrderSetting(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.save(getOrderSetting());
            // A commit happens here only when flush is true.
            if (flush) {
                getDaoFactory().commitTransaction();
            }
            // Runs after the save and any commit, and is skipped when a HibernateException jumps
            // to the catch.
            evictCache();
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void updateOrderSetting() throws DataAccessException {
        updateOrderSetting(false);
    }

    public void updateOrderSetting(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.update(getOrderSetting());
            if (flush) {
                getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void deleteOrderSetting() throws DataAccessException {
        deleteOrderSetting(false);
    }

    public void deleteOrderSetting(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            // Loads a session-bound instance by ID and holds it, so delete needs only a valid ID
            // on the held setting.
            setOrderSetting((OrderSetting) session.load(OrderSetting.class, new Integer(getOrderSetting().getOrderSettingID())));
            session.delete(getOrderSetting());
            if (flush) {
                getDaoFactory().commitTransaction();
            }
            // Same ordering as insert: the eviction follows the delete and any commit.
            evictCache();
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

}
