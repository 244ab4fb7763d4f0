/*
 * Hibernate implementation of a single-object DAO for order item attributes. A caller stores the
 * target through the setter, then calls one operation; each opens a session from the inherited DAO
 * factory and acts on the held object, and load and delete swap it for the session's own instance.
 * Each HibernateException is logged and rethrown wrapped in DataAccessException, and a commit
 * happens inside these methods only when the flush flag is true.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderItemAttribute;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class OrderItemAttributeDAOHibernate extends BaseDAO implements DAOInterface, OrderItemAttributeDAO {

    // Create a logger:
    static Log log = LogFactory.getLog(OrderItemAttributeDAOHibernate.class);

    /**
     * The object every operation works on; set it before calling any of them.
     */
    private OrderItemAttribute orderItemAttribute = null;

    public OrderItemAttributeDAOHibernate() {
    }

    public OrderItemAttribute getOrderItemAttribute() {
        return orderItemAttribute;
    }

    public void setOrderItemAttribute(OrderItemAttribute orderItemAttribute) {
        this.orderItemAttribute = orderItemAttribute;
    }

    public void loadOrderItemAttributeFromID() throws Exception {
        Session session = getDaoFactory().startSession();
        try {
            // Looks the row up by the held object's ID; session.get returns null rather than
            // throwing when no row matches.
            OrderItemAttribute record = (OrderItemAttribute) session.get(OrderItemAttribute.class, new Integer(getOrderItemAttribute().getOrderItemAttributeID()));
            if (null != record) {
                // Copies the stored values onto the caller's object, so a reference the caller
                // kept also sees them.
                PropertyUtils.copyProperties(getOrderItemAttribute(), record);
            }
            // Replaces the held object with the session's record; for example, an ID with no row
            // makes getOrderItemAttribute return null afterwards.
            setOrderItemAttribute(record);
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void insertOrderItemAttribute() throws DataAccessException {
        // No-flag overload: saves without committing, leaving the commit to the caller.
        insertOrderItemAttribute(false);
    }

    public void insertOrderItemAttribute(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.save(getOrderItemAttribute());
            if (flush) {
                // Commits through the DAO factory only when asked; with flush false the save stays
                // in the open session.
                getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void updateOrderItemAttribute() throws DataAccessException {
        updateOrderItemAttribute(false);
    }

    public void updateOrderItemAttribute(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            session.update(getOrderItemAttribute());
            if (flush) {
                getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

    public void deleteOrderItemAttribute() throws DataAccessException {
        deleteOrderItemAttribute(false);
    }

    public void deleteOrderItemAttribute(boolean flush) throws DataAccessException {
        Session session = getDaoFactory().startSession();
        try {
            // Loads a session-bound instance by ID and holds it, so the delete acts on an entity
            // attached to this session even when the caller's copy is detached.
            setOrderItemAttribute((OrderItemAttribute) session.load(OrderItemAttribute.class, new Integer(getOrderItemAttribute().getOrderItemAttributeID())));
            session.delete(getOrderItemAttribute());
            if (flush) {
                getDaoFactory().commitTransaction();
            }
        } catch (HibernateException he) {
            if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
            throw new DataAccessException(he);
        }
    }

}
