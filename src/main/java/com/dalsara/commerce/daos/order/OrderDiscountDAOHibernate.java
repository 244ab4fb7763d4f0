/*
 * Hibernate implementation of the order-discount contract around one held OrderDiscount that the
 * caller sets first. Each method gets the factory's session, each write commits only when passed
 * true, and a HibernateException is logged at error level and rethrown wrapped in
 * DataAccessException.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.OrderDiscount;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class OrderDiscountDAOHibernate extends BaseDAO implements DAOInterface, OrderDiscountDAO {

  static Log log = LogFactory.getLog(OrderDiscountDAOHibernate.class);

  private OrderDiscount orderDiscount = null;
  public OrderDiscount getOrderDiscount() { return this.orderDiscount; }
  public void setOrderDiscount(OrderDiscount orderDiscount) { this.orderDiscount = orderDiscount; }


  /**
   * Loads by the held ID, copies the stored values into the caller's object, then holds the loaded
   * instance, so both carry the stored state. A discount with that ID must exist, because the
   * result goes straight to copyProperties as its source.
   */
  public void loadOrderDiscountFromID() throws Exception {
    Session session = this.getDaoFactory().startSession();
    OrderDiscount record;
    try {

      record = (OrderDiscount)session.get(OrderDiscount.class, new Integer(this.getOrderDiscount().getOrderDiscountID()));
      PropertyUtils.copyProperties(this.getOrderDiscount(), record);
      this.setOrderDiscount(record);

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  public void insertOrderDiscount() throws DataAccessException {
    this.insertOrderDiscount(false);
  }
  /**
   * Saves the held discount as given; unlike order inserts, no timestamps are set here.
   */
  public void insertOrderDiscount(boolean commit) throws DataAccessException {
    Session session = this.getDaoFactory().startSession();
    try {

      session.save(this.getOrderDiscount());
      if (commit)
        this.getDaoFactory().commitTransaction();

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  public void updateOrderDiscount() throws DataAccessException {
    this.updateOrderDiscount(false);
  }
  /**
   * session.update writes the held discount; with commit false this method does not commit.
   */
  public void updateOrderDiscount(boolean commit) throws DataAccessException {
    Session session = this.getDaoFactory().startSession();
    try {

      session.update(this.getOrderDiscount());
      if (commit)
        this.getDaoFactory().commitTransaction();

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  public void deleteOrderDiscount() throws DataAccessException {
    this.deleteOrderDiscount(false);
  }
  /**
   * Replaces the held discount with the instance loaded by its ID and deletes that instance; the
   * commit flag decides whether this call commits.
   */
  public void deleteOrderDiscount(boolean commit) throws DataAccessException {
    Session session = this.getDaoFactory().startSession();
    try {

      this.setOrderDiscount((OrderDiscount)session.load(OrderDiscount.class, new Integer(this.getOrderDiscount().getOrderDiscountID())));

      session.delete(this.getOrderDiscount());
      if (commit)
        this.getDaoFactory().commitTransaction();

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


}
