/*
 * Hibernate implementation of the single shipping rule DAO. The caller stores the rule in the held
 * field, then calls one operation; each starts a session from the inherited DAO factory, performs
 * a get, save, update or load-then-delete, commits through the factory only when flush is true,
 * and logs and rewraps any HibernateException as DataAccessException. Load and delete replace the
 * held rule with the session's instance.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderShippingRule;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class OrderShippingRuleDAOHibernate extends BaseDAO implements DAOInterface, OrderShippingRuleDAO {

    // Create a logger:
    static Log log = LogFactory.getLog(OrderShippingRuleDAOHibernate.class);

    /**
     * Target of every operation; each method reads the rule or its ID from here.
     */
    private OrderShippingRule orderShippingRule = null;

    public OrderShippingRuleDAOHibernate() {
    }

    public OrderShippingRule getOrderShippingRule() {
        return orderShippingRule;
    }

    public void setOrderShippingRule(OrderShippingRule orderShippingRule) {
        this.orderShippingRule = orderShippingRule;
    }

    public void loadOrderShippingRuleFromID() throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            // Fetches by the held rule's ID, which must name a stored rule because the fetched
            // record is copied from directly.
            OrderShippingRule record = (OrderShippingRule) session.get(OrderShippingRule.class, new Integer(getOrderShippingRule().getOrderShippingRuleID()));
            PropertyUtils.copyProperties(getOrderShippingRule(), record);
            // After the copy the held rule becomes the persistent record, while the caller's
            // original object keeps the copied values.
            setOrderShippingRule(record);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void insertOrderShippingRule() throws DataAccessException {
        // Delegates with flush false, so nothing is committed here.
        insertOrderShippingRule(false);
    }

    public void insertOrderShippingRule(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.save(getOrderShippingRule());
            if (flush) {
                getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void updateOrderShippingRule() throws DataAccessException {
        updateOrderShippingRule(false);
    }

    public void updateOrderShippingRule(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.update(getOrderShippingRule());
            // With flush true the factory commits; otherwise the update is left pending in the
            // session.
            if (flush) {
                getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void deleteOrderShippingRule() throws DataAccessException {
        deleteOrderShippingRule(false);
    }

    public void deleteOrderShippingRule(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            // Replaces the held rule with a session-bound instance loaded by ID, so a detached or
            // partly filled rule can be deleted as long as its ID is set.
            setOrderShippingRule((OrderShippingRule) session.load(OrderShippingRule.class, new Integer(getOrderShippingRule().getOrderShippingRuleID())));
            session.delete(getOrderShippingRule());
            // Same commit rule as insert and update.
            if (flush) {
                getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

}
