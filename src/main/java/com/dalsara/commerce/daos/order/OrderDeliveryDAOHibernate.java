/*
 * Hibernate implementation of the order-delivery contract around one held OrderDelivery that the
 * caller sets first. Each method gets the factory's session, each write commits only when passed
 * true, and a HibernateException is logged at error level and rethrown wrapped in
 * DataAccessException.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class OrderDeliveryDAOHibernate extends BaseDAO implements OrderDeliveryDAO {

  static Log log = LogFactory.getLog(OrderDeliveryDAOHibernate.class);

  private OrderDelivery orderDelivery = null;
  public OrderDelivery getOrderDelivery() { return this.orderDelivery; }
  public void setOrderDelivery(OrderDelivery orderDelivery) { this.orderDelivery = orderDelivery; }


  /**
   * When the row exists, its properties are first copied into the caller's object and then the
   * field switches to the loaded instance, so both hold the stored values. When it does not exist,
   * the caller's object keeps its values and the field becomes null.
   */
  public void loadOrderDeliveryFromID() throws Exception {
    Session session = this.getDaoFactory().startSession();
    OrderDelivery record;
    try {

      record = (OrderDelivery)session.get(OrderDelivery.class, new Integer(this.getOrderDelivery().getOrderDeliveryID()));
      if (null != record) {
        // copyProperties copies from record, the source, into the held object, the destination;
        // its reflection exceptions are not HibernateException and pass through unwrapped.
        PropertyUtils.copyProperties(this.getOrderDelivery(), record);
      }
      this.setOrderDelivery(record);

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  } 


  public void insertOrderDelivery() throws DataAccessException {
    this.insertOrderDelivery(false);
  }
  public void insertOrderDelivery(boolean commit) throws DataAccessException {
    Session session = this.getDaoFactory().startSession();
    try {

      session.save(this.getOrderDelivery());
      if (commit)
        this.getDaoFactory().commitTransaction();

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  public void updateOrderDelivery() throws DataAccessException {
    this.updateOrderDelivery(false);
  }
  public void updateOrderDelivery(boolean commit) throws DataAccessException {
    Session session = this.getDaoFactory().startSession();
    try {

      session.update(this.getOrderDelivery());
      if (commit)
        this.getDaoFactory().commitTransaction();

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  public void deleteOrderDelivery() throws Exception {
    this.deleteOrderDelivery(false);
  }
  /**
   * Deletes the instance loaded by the held ID rather than the caller's object, and keeps that
   * instance as the held delivery; with commit false this method does not commit.
   */
  public void deleteOrderDelivery(boolean commit) throws Exception {
    Session session = this.getDaoFactory().startSession();
    try {

      this.setOrderDelivery((OrderDelivery)session.load(OrderDelivery.class, new Integer(this.getOrderDelivery().getOrderDeliveryID())));

      session.delete(this.getOrderDelivery());
      if (commit)
        this.getDaoFactory().commitTransaction();

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


}
