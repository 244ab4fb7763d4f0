/*
 * Hibernate-backed storage for orders built around one held Order: callers set it, call a load,
 * insert, update or delete method, then read it back, since most loaders replace the held order
 * with the query result, which may be null. Each insert, update and delete commits only when
 * passed true, so the no-argument forms leave committing to the caller. Cart and reorder lookups
 * apply a day cutoff read from settings and force the order's lazy collections to load. Most
 * methods catch HibernateException, log it at error level and rethrow it wrapped in
 * DataAccessException; other exceptions pass through unchanged.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderSetting;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class OrderDAOHibernate extends BaseDAO implements OrderDAO {

  static Log log = LogFactory.getLog(OrderDAOHibernate.class);

  /**
   * The no-argument methods read their keys from this order, and loads and deletes overwrite it
   * with their result; it must be set first, or those methods throw NullPointerException.
   */
  private Order order = null;
  public Order getOrder() { return this.order; }
  public void setOrder(Order order) { this.order = order; }


  /**
   * Returns the row with this primary key, or null when there is none, and leaves the held order
   * untouched.
   */
  public Order loadOrderFromID(int orderID) throws Exception {
    Session session = this.getDaoFactory().startSession();
    Order record;
    try {

      record = (Order)session.get(Order.class, new Integer(orderID));

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }  	
    return record;
  } 


  /**
   * Reads the ID from the held order, then replaces the held order with the stored one, or with
   * null when no row has that ID.
   */
  public void loadOrderFromID() throws Exception {
    Session session = this.getDaoFactory().startSession();
    Order record;
    try {

      record = (Order)session.get(Order.class, new Integer(this.getOrder().getOrderID()));
      this.setOrder(record);

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }

  
  /**
   * uniqueResult gives null when nothing matches, and that null becomes the held order; more than
   * one match raises a HibernateException, which is rethrown wrapped.
   */
  public void loadOrderFromNumber() throws Exception {
    Session session = this.getDaoFactory().startSession();
    try {

      Query q = this.getNamedQuery(session, "order.selectFromNumber");
      q.setInteger("orderNumber", this.getOrder().getOrderNumber());
      Order order = (Order)q.uniqueResult();
      this.setOrder(order);

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  /**
   * Chooses a lookup by which key the passed order carries: a non-zero ID wins, else a non-null
   * number is used, else nothing is loaded and the passed order is returned as is. For example, an
   * order with ID 0 and number 1005 is loaded by number. A null or non-Order argument returns null
   * and leaves the held order unchanged.
   */
  public Object loadObject(Object object) throws Exception {
    if ( null != object && object instanceof Order ) {
      this.setOrder((Order)object);

      if ( 0 != this.getOrder().getOrderID() ) {
        this.loadOrderFromID();
      } else if ( null != this.getOrder().getOrderNumber() ) {
        this.loadOrderFromNumber();
      }
      return this.getOrder();

    } else
      return null;
  }


  /**
   * Returns 0 when the query's max comes back null, so callers always get a number to build on.
   */
  public int getMaxOrderNumber() throws Exception {
    Session session = this.getDaoFactory().startSession();
    try {

      Query q = this.getNamedQuery(session, "order.maxOrderNumber");
      Integer maxNum = (Integer)q.uniqueResult();
      if (maxNum == null) {
      	return 0;
      }
      else {
        return(maxNum.intValue());
      }

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  public void insertOrder() throws DataAccessException {
    this.insertOrder(false);
  }
  /**
   * Stamps both the creation and last-modified times before saving, so callers need not set them;
   * with commit false this method does not commit.
   */
  public void insertOrder(boolean commit) throws DataAccessException {
    Session session = this.getDaoFactory().startSession();
    try {

      this.getOrder().setCreated(this.formatDateTime(new Date()));
      this.getOrder().setLastModified(this.formatDateTime(new Date()));
      session.save(this.getOrder());
      if (commit)
        this.getDaoFactory().commitTransaction();

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  /**
   * Returns the held order after inserting it, or returns null and saves nothing when the argument
   * is null or not an Order.
   */
  public Object insertObject(Object object, boolean commit) throws Exception {
    if ( null != object && object instanceof Order ) {
      this.setOrder((Order)object);
      this.insertOrder(commit);
      return this.getOrder();
    }
    return null;
  }


  public void updateOrder() throws Exception {
    this.updateOrder(false);
  }
  /**
   * Only the last-modified stamp is refreshed, so the creation time set on insert is kept;
   * session.update then writes the held order.
   */
  public void updateOrder(boolean commit) throws Exception {
    Session session = this.getDaoFactory().startSession();
    try {

      this.getOrder().setLastModified(this.formatDateTime(new Date()));
      session.update(this.getOrder());
      if (commit)
        this.getDaoFactory().commitTransaction();

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  public Object updateObject(Object object, boolean commit) throws Exception {
    if ( null != object && object instanceof Order ) {
      this.setOrder((Order)object);
      this.updateOrder(commit);
      return this.getOrder();
    }
    return null;
  }


  /**
   * Both the number and the customer ID must match, so an order number that belongs to another
   * customer leaves null as the held order.
   */
  public void loadFromNumberAndCustomerID() throws Exception { 
    Session session = this.getDaoFactory().startSession();
    try {

      Query q = this.getNamedQuery(session, "order.selectFromNumberAndCustomerID");
      q.setInteger("orderNumber", this.getOrder().getOrderNumber());
      q.setInteger("customerID", this.getOrder().getCustomerID());
      Order order = (Order)q.uniqueResult();
      this.setOrder(order);

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  /**
   * Loads a saved cart by the held order's ID and customer, with a date cutoff passed as daysAgo.
   * A savedCartDays value of 30 gives daysAgo -30, so the cutoff is now minus 30 days, formatted
   * as a string. A missing setting or "0" uses -1000000 days, putting the cutoff over 2700 years
   * back, so in practice there is no limit. A non-numeric setting throws NumberFormatException,
   * which is not wrapped.
   */
  public void loadSavedCart() throws Exception {
    Session session = this.getDaoFactory().startSession();
    try {

      String savedCartDays = this.getSettings().getValue("savedCartDays");
      int daysAgo = 0;
      if ( null != savedCartDays && !savedCartDays.equals("0") ) {
        daysAgo = -1 * Integer.parseInt(savedCartDays);
      } else {
        daysAgo = -1000000;
      }

      // get the date of daysAgo
      Calendar start = Calendar.getInstance();
      start.add( Calendar.DATE, daysAgo );

      Query q = this.getNamedQuery(session, "order.selectSavedCart");
      q.setInteger("orderID", this.getOrder().getOrderID());
      q.setInteger("customerID", this.getOrder().getCustomerID());
      q.setString("daysAgo", this.formatDateTime(new Date(start.getTimeInMillis())));
      Order order = (Order)q.uniqueResult();

      // Lazy collections are loaded before the order is kept, so they can be read later without an
      // open session; a null result passes through initializeOrder unchanged.
      this.initializeOrder(order);
      this.setOrder(order);

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }

  }


  /**
   * Uses the same day cutoff as loadSavedCart but matches on the cart token. list is used instead
   * of uniqueResult, so several matches are allowed and only the first, in the query's order, is
   * kept. No match leaves the held order null.
   */
  public void loadSavedCartFromToken() throws Exception {
    Session session = this.getDaoFactory().startSession();
    try {

      String savedCartDays = this.getSettings().getValue("savedCartDays");
      int daysAgo = 0;
      if ( null != savedCartDays && !savedCartDays.equals("0") ) {
        daysAgo = -1 * Integer.parseInt(savedCartDays);
      } else {
        daysAgo = -1000000;
      }

      // get the date of daysAgo
      Calendar start = Calendar.getInstance();
      start.add( Calendar.DATE, daysAgo );

      Query q = this.getNamedQuery(session, "order.selectFromSavedCartToken");
      q.setString("autoSavedCartToken", this.getOrder().getAutoSavedCartToken());
      q.setString("daysAgo", this.formatDateTime(new java.util.Date(start.getTimeInMillis())));
      Collection orders = q.list();
      Order order = null;
      Iterator i = orders.iterator();
      if ( i.hasNext() ) {
        order = (Order)i.next();
        this.initializeOrder(order);
      }
      this.setOrder(order);

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  /**
   * Works like loadSavedCart, with the cutoff taken from reorderDays: 7 gives now minus 7 days,
   * and a missing or "0" setting gives effectively no limit.
   */
  public void loadPreviousOrder() throws Exception {
    Session session = this.getDaoFactory().startSession();
    try {

      // get the number of days the order can be reordered
      String reorderDays = this.getSettings().getValue("reorderDays");
      int daysAgo = 0;
      if ( null != reorderDays && !reorderDays.equals("0") ) {
        daysAgo = -1 * Integer.parseInt(reorderDays);
      } else {
        daysAgo = -1000000;
      }

      // get the date of daysAgo
      Calendar start = Calendar.getInstance();
      start.add( Calendar.DATE, daysAgo );

      Query q = this.getNamedQuery(session, "order.selectPreviousOrder");
      q.setInteger("orderID", this.getOrder().getOrderID());
      q.setInteger("customerID", this.getOrder().getCustomerID());
      q.setString("daysAgo", this.formatDateTime(new Date(start.getTimeInMillis())));
      Order order = (Order)q.uniqueResult();

      this.initializeOrder(order);
      this.setOrder(order);

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  public void deleteOrder() throws DataAccessException {
    this.deleteOrder(false);
  }
  /**
   * Deletes the persistent instance loaded by the held order's ID rather than the caller's object,
   * and that instance also becomes the held order.
   */
  public void deleteOrder(boolean commit) throws DataAccessException {
    Session session = this.getDaoFactory().startSession();
    try {

      this.setOrder((Order)session.load(Order.class, new Integer(this.getOrder().getOrderID())));

      session.delete(this.getOrder());
      if (commit)
        this.getDaoFactory().commitTransaction();

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
  }


  /**
   * Walks order, deliveries and items, calling Hibernate.initialize on each lazy collection so the
   * whole graph is loaded while the session is open. A null order does nothing, and the loops skip
   * null delivery and item collections.
   */
  public void initializeOrder(Order order) {

    if ( null != order ) {

      // Force loading of the order's lazy collections, down to the items' attributes and discounts
      Hibernate.initialize(order.getOrderDeliveryCollection());
      Hibernate.initialize(order.getOrderDiscounts());
      Hibernate.initialize(order.getPayments());

      if ( null != order.getOrderDeliveryCollection() ) {
        Iterator i = order.getOrderDeliveryCollection().iterator();
        while ( i.hasNext() ) {
          OrderDelivery od = (OrderDelivery)i.next();

          Hibernate.initialize(od.getOrderItemCollection());

          if ( null != od.getOrderItemCollection() ) {
            Iterator j = od.getOrderItemCollection().iterator();
            while ( j.hasNext() ) {
              OrderItem oi = (OrderItem)j.next();
              Hibernate.initialize(oi.getOrderItemAttributes());
              Hibernate.initialize(oi.getOrderDiscounts());
            }
          }
        }
      }

    }
  }


  /**
   * Loads settings by the held order's ID. Copying them into a LinkedHashSet keeps the query's
   * order and drops entries equal to one already added.
   */
  public Collection loadSettings() throws DataAccessException {
    Session session = this.getDaoFactory().startSession();
    Collection results = null;
    try {

      Query q = this.getNamedQuery(session, "orderSetting.selectAll");
      q.setInteger("orderID", this.getOrder().getOrderID());
      results = new LinkedHashSet(q.list());

    } catch(HibernateException he) {
    	if (log.isErrorEnabled())
        log.error("Hibernate error: " + he.toString());
      throw new DataAccessException(he);
    }
    return results;
  }


  /**
   * Updates existing order settings, inserts new ones and returns the reloaded settings.
   */                                                      
  public Collection processSettings(Map parameters) throws Exception {
    return this.processSettings(false, parameters);
  }
  /**
   * The map must hold settings (the existing OrderSetting objects), the parallel string arrays
   * code, value and valueType, orderSettingsToInsert and an orderDAO; a missing entry raises
   * NullPointerException. The length of code drives the loop, so value and valueType need at least
   * that many entries.
   */
  public Collection processSettings(boolean commit, Map parameters) throws Exception {
    if (log.isInfoEnabled())
      log.info("Processing order settings.");

    OrderSettingDAO orderSettingDAO = (OrderSettingDAO)this.getDaoFactory().createDAO("orderSettingDAOImplementer");
    // Settings are reloaded through this DAO supplied by the caller, not through this instance, so
    // its held order decides which order's settings are returned.
    OrderDAO orderDAO = (OrderDAO)parameters.get("orderDAO");

    // process order setting updates (existing records of OrderSetting objects)
    if (log.isDebugEnabled())
      log.debug("Processing order setting updates.");

    Collection settings = (Collection)parameters.get("settings");
    String[] codes = (String[])parameters.get("code");
    String[] values = (String[])parameters.get("value");
    String[] valueTypes = (String[])parameters.get("valueType");

    // Every setting whose code equals codes[i] is changed, so duplicate codes are all updated.
    // integerValue and booleanValue both parse into the integer value: for example, booleanValue
    // "1" sets integerValue 1. An unknown type changes nothing. This loop only changes the objects
    // in the collection and makes no save or update call on them.
    for ( int i=0; i < codes.length; i++ ) {
      Iterator j = settings.iterator();
      while ( j.hasNext() ) {
        OrderSetting setting = (OrderSetting)j.next();
        if ( setting.getCode().equals(codes[i]) ) {
          if (log.isDebugEnabled())
            log.debug("Existing order setting: " + codes[i]);
          if ( valueTypes[i].equals("integerValue") || valueTypes[i].equals("booleanValue") ) {
            setting.setIntegerValue(Integer.parseInt(values[i]));
          } else if ( valueTypes[i].equals("smallValue") ) {
            setting.setSmallValue(values[i]);
          } else if ( valueTypes[i].equals("mediumValue") ) {
            setting.setMediumValue(values[i]);
          } else if ( valueTypes[i].equals("textValue") ) {
            setting.setTextValue(values[i]);
          }
        }
      }
    }

    // process order setting inserts (non-existing codes)
    if (log.isDebugEnabled())
      log.debug("Processing order setting inserts.");

    Collection orderSettingsToInsert = (Collection)parameters.get("orderSettingsToInsert");
    // Each new setting in turn becomes the setting DAO's held object and is inserted without a
    // commit flag.
    Iterator i = orderSettingsToInsert.iterator();
    while ( i.hasNext() ) {
      orderSettingDAO.setOrderSetting((OrderSetting)i.next());
      orderSettingDAO.insertOrderSetting();
    }

    Collection newSettings = orderDAO.loadSettings();
    if (commit)
      this.getDaoFactory().commitTransaction();

    return newSettings;
  }


}
