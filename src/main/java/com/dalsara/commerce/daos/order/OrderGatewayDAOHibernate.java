/*
 * Hibernate-backed gateway for order data. It runs named queries for dashboard statistics,
 * reports, exports and discount lookups, and it coordinates the order, SKU and product DAOs when
 * orders are inserted, updated, completed or purged. Most methods start a session from the DAO
 * factory, bind parameters on a named query, and log any HibernateException before wrapping it in
 * DataAccessException. Methods with a commit flag leave the transaction open when the flag is
 * false, so callers such as processOrderItems and removeOrderItem can chain several steps and
 * commit once. Stock is restored by parsing each order item's decremented-SKU string.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderNumber;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.businessobjects.order.StatesAndCountries;
import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;
import com.dalsara.commerce.daos.product.ProductGatewayDAO;
import com.dalsara.commerce.daos.product.SKUGatewayDAO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;
import org.hibernate.type.IntegerType;
import org.hibernate.type.StringType;

/**
 * Reuses the inherited admin helpers for listing, counting and editing orders, and narrows their
 * criteria in the processCommonCriteria override.
 */
public class OrderGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements OrderGatewayDAO {
	static Log log = LogFactory.getLog(OrderGatewayDAOHibernate.class);
	
	public OrderGatewayDAOHibernate() {
		super();
	}
	
	/**
	 * Fills the given object's countries and states from the two active-record queries and returns
	 * that same instance. LinkedHashSet keeps the query's row order and drops duplicates.
	 */
	public StatesAndCountries loadStatesAndCountries(StatesAndCountries statesAndCountries) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "country.selectAllActive");
			statesAndCountries.setCountries(new LinkedHashSet(q.list()));
			Query q2 = getNamedQuery(session, "state.selectAllActive");
			statesAndCountries.setStates(new LinkedHashSet(q2.list()));
			
			return statesAndCountries;
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
    //return a collection of map objects with stats for the past day, week, month and all time
    public Collection loadDashboardStatistics() throws DataAccessException {
    	// Callers rely on the order of the list: index 0 is the past day, 1 the past week, 2 the
    	// past month and 3 all time. Each map takes numberOfOrders, totalRevenue and
    	// numberOfProducts from positions 0, 1 and 2 of the query's single aggregate row.
    	Collection stats = new ArrayList();
		Session session = getDaoFactory().startSession();
		try {
			// first do the stats for the past day
			Query q = getNamedQuery(session, "order.selectRecentActivity");
			Calendar start = Calendar.getInstance();
			start.add(Calendar.HOUR_OF_DAY, -24); // a day ago
	    	q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));
	    	// uniqueResult yields the one aggregate row, and the indexing below assumes it has
	    	// three columns.
	    	Object[] o = (Object[]) q.uniqueResult();
	    	Map m = new HashMap();
	    	m.put("numberOfOrders", o[0]);
	    	m.put("totalRevenue", o[1]);
	    	m.put("numberOfProducts", o[2]);
	    	stats.add(m);
	
			// now do the stats for the past week
			start = Calendar.getInstance();
			start.add(Calendar.DAY_OF_MONTH, -7); // a week ago
	    	// The same Query object is reused. Rebinding startDate replaces the earlier cutoff
	    	// before the query runs again.
	    	q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));
	    	o = (Object[]) q.uniqueResult();
	    	Map m1 = new HashMap();
	    	m1.put("numberOfOrders", o[0]);
	    	m1.put("totalRevenue", o[1]);
	    	m1.put("numberOfProducts", o[2]);
	    	stats.add(m1);
	
			// now do the stats for the past month
			start = Calendar.getInstance();
			// This goes back 30 days, not one calendar month: from the 31st of a 31-day month it
			// lands on the 1st.
			start.add(Calendar.DAY_OF_MONTH, -30); // a month ago
	    	q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));
	    	o = (Object[]) q.uniqueResult();
	    	Map m2 = new HashMap();
	    	m2.put("numberOfOrders", o[0]);
	    	m2.put("totalRevenue", o[1]);
	    	m2.put("numberOfProducts", o[2]);
	    	stats.add(m2);
	
			// now do the stats for all time
	    	Query q2 = getNamedQuery(session, "order.selectAllActivity");
			// The all-time query takes no date parameter, so it runs as a separate query object.
			o = (Object[]) q2.uniqueResult();
			Map m3 = new HashMap();
			m3.put("numberOfOrders", o[0]);
			m3.put("totalRevenue", o[1]);
			m3.put("numberOfProducts", o[2]);
			stats.add(m3);
	
			return stats;
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
    }
    
    //return a collection of map objects with stats for half hour, day, week, month and all time
    public Collection loadIncompleteOrdersStatistics() throws DataAccessException {
    	// Same shape as loadDashboardStatistics but with five maps, taken from the
    	// incomplete-order queries: index 0 is the past half hour, 1 a day, 2 a week, 3 a month
    	// and 4 all time.
    	Collection stats = new ArrayList();
		Session session = getDaoFactory().startSession();
		try {
			// first do the stats for the past half hour
	    	Query q = getNamedQuery(session, "order.selectRecentIncomplete");
	    	// 30 minutes ago
	    	Calendar start = Calendar.getInstance();
	    	start.add(Calendar.MINUTE, -30);
	    	q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));
	    	Object[] o = (Object[]) q.uniqueResult();
	    	Map m = new HashMap();
	    	m.put("numberOfOrders", o[0]);
	    	m.put("totalRevenue", o[1]);
	    	m.put("numberOfProducts", o[2]);
	    	stats.add(m);
	
	    	// now do the stats for the past day
			start = Calendar.getInstance();
			start.add(Calendar.HOUR_OF_DAY, -24); // a day ago
	    	q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));
	    	o = (Object[]) q.uniqueResult();
	    	// m gets a new map instead of being cleared, because the previous map is already
	    	// stored in stats.
	    	m = new HashMap();
	    	m.put("numberOfOrders", o[0]);
	    	m.put("totalRevenue", o[1]);
	    	m.put("numberOfProducts", o[2]);
	    	stats.add(m);
	
			// now do the stats for the past week
			start = Calendar.getInstance();
			start.add(Calendar.DAY_OF_MONTH, -7); // a week ago
	    	q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));
	    	o = (Object[]) q.uniqueResult();
	    	Map m1 = new HashMap();
	    	m1.put("numberOfOrders", o[0]);
	    	m1.put("totalRevenue", o[1]);
	    	m1.put("numberOfProducts", o[2]);
	    	stats.add(m1);
	
			// now do the stats for the past month
			start = Calendar.getInstance();
			start.add(Calendar.DAY_OF_MONTH, -30); // a month ago
	    	q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));
	    	o = (Object[]) q.uniqueResult();
	    	Map m2 = new HashMap();
	    	m2.put("numberOfOrders", o[0]);
	    	m2.put("totalRevenue", o[1]);
	    	m2.put("numberOfProducts", o[2]);
	    	stats.add(m2);
	
			// now do the stats for all time
	    	Query q2 = getNamedQuery(session, "order.selectAllIncomplete");
			o = (Object[]) q2.uniqueResult();
			Map m3 = new HashMap();
			m3.put("numberOfOrders", o[0]);
			m3.put("totalRevenue", o[1]);
			m3.put("numberOfProducts", o[2]);
			stats.add(m3);
	
			return stats;
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
    //when inventory is decremented on adding to cart, orders are deleted one by one so their SKUs get restocked
	public int deleteIncompleteOrders(boolean commit, Map parameters) throws DataAccessException {
		// When decrementBehavior is onAddingToCart, stock was taken as items entered carts, so
		// deletion goes through the per-order path that restocks. Otherwise one bulk delete runs
		// and no SKU counts change.
		if (getSettings().getValue("decrementBehavior") != null && getSettings().getValue("decrementBehavior").equals("onAddingToCart")) return deleteIncompleteOrdersWhileIncrementingInventory(commit, parameters);
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.deleteIncompleteOrders");
			Calendar start = Calendar.getInstance();
			//remove incomplete orders older than x days and x hours specified
			start.add(Calendar.DAY_OF_MONTH, -1 * Integer.parseInt((String) parameters.get("olderThanDays")));
			start.add(Calendar.HOUR_OF_DAY, -1 * Integer.parseInt((String) parameters.get("olderThanHours")));
	    	q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));
	    	// Returns the row count from the bulk delete. With commit false, the deletion stays in
	    	// the caller's open transaction.
	    	int updateCount = q.executeUpdate();
	    	if (commit) getDaoFactory().commitTransaction();
	    	return updateCount;
		} catch (Exception e) {
			if (log.isErrorEnabled()) log.error("Order deletion error: " + e.toString());
			throw new DataAccessException(e);
		}
	}
	
	/**
	 * Loads the matching orders as entities so that each one can be restocked and then removed
	 * through the order DAO, one at a time.
	 */
	protected int deleteIncompleteOrdersWhileIncrementingInventory(boolean commit, Map parameters) throws DataAccessException {
		//first find all the incomplete orders
		Session session = getDaoFactory().startSession();
		try {
			// The order DAO is looked up by the name orderDAOImplementer and reused for every
			// order by resetting its current order.
			OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO("orderDAOImplementer");
			Query q = getNamedQuery(session, "order.selectIncompleteOrders");
			Calendar start = Calendar.getInstance();
			//incomplete orders older than x days and x hours specified
			start.add(Calendar.DAY_OF_MONTH, -1 * Integer.parseInt((String) parameters.get("olderThanDays")));
			start.add(Calendar.HOUR_OF_DAY, -1 * Integer.parseInt((String) parameters.get("olderThanHours")));
	    	q.setString("startDate", formatDateTime(new Date(start.getTimeInMillis())));
	    	List orders = q.list();
	    	
	    	//iterate through orders and increment skus and delete
	    	for (Iterator i = orders.iterator(); i.hasNext();) {
	    		Order o = (Order) i.next();
				// Stock is restored before deleteOrder runs, while the order's deliveries and
				// items are still reachable from o.
				if (getSettings().getValue("decrementBehavior") != null && getSettings().getValue("decrementBehavior").equals("onAddingToCart")) incrementOrderSKUs(o);
	    		orderDAO.setOrder(o);
	    		orderDAO.deleteOrder();
	    	}
	    	
	    	// The count is the number of orders loaded, since each one is deleted individually
	    	// rather than counted by a bulk update.
	    	int updateCount = orders.size();
	    	if (commit) getDaoFactory().commitTransaction();
	    	return updateCount;
		} catch (Exception e) {
			if (log.isErrorEnabled()) log.error("Order deletion error: " + e.toString());
			throw new DataAccessException(e);
		}
	}
	
	/**
	 * Inserts through the order DAO and always commits. Evicting the order afterwards detaches it,
	 * so this session no longer flushes later changes to that object.
	 */
	public void insertOrderAndDelivery(Order order, OrderDelivery orderDelivery) throws Exception {
		OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO(OrderDAO.class);
		orderDAO.setOrder(order);
		if (log.isInfoEnabled()) log.info("About to insert new order.");
		orderDAO.insertOrder();
		getDaoFactory().commitTransaction();
		if (order != null) getDaoFactory().getSession().evict(order);
	}
	
	/**
	 * Binds the codes as a string parameter list and marks the query cacheable, so Hibernate's
	 * query cache can serve repeated lookups for the same codes when it is enabled.
	 */
	public Collection getProductInfoFromCodes(String[] productCodeArray) throws Exception {
		if (log.isInfoEnabled()) log.info("Getting product info from codes.");
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.productCodes");
			q.setCacheable(true);
			q.setParameterList("productCodes", productCodeArray, StringType.INSTANCE);
			return new LinkedHashSet(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * Decrements stock, deactivates products and updates the order, each with commit false, then
	 * commits once, so all three land in one transaction. The skusToDecrement and
	 * productsToDeactivate entries are optional: null or empty collections are skipped.
	 * user.getOrder() must be non-null because the update dereferences it.
	 */
	public void processOrderItems(User user, Collection newOrderItems, Map parameters) throws Exception {
		if (log.isInfoEnabled()) log.info("Processing order items.");
		if (log.isDebugEnabled()) log.debug("Decrementing SKUs.");
		Collection skusToDecrement = (Collection) parameters.get("skusToDecrement");
		if (skusToDecrement != null && !skusToDecrement.isEmpty()) decrementSKUs(false, skusToDecrement);
		if (log.isDebugEnabled()) log.debug("Deactivating products.");
		Collection productsToDeactivate = (Collection) parameters.get("productsToDeactivate");
		if (productsToDeactivate != null && !productsToDeactivate.isEmpty()) deactivateProducts(false, productsToDeactivate);
		
		if (log.isInfoEnabled()) log.info("Adding cart items and updating totals for order id " + user.getOrder().getOrderID());
		
		updateOrderAndDelivery(false, user.getOrder(), user.getOrder().firstDelivery());
		getDaoFactory().commitTransaction();
		if (user.getOrder() != null) getDaoFactory().getSession().evict(user.getOrder());
	}
	
	/**
	 * Each element is a Map whose skuID entry is a numeric string and whose orderItem entry gives
	 * the quantity. For skuID "42" and quantity 3, SKU 42 drops by 3. A non-numeric id throws
	 * NumberFormatException, which ends the loop, and earlier decrements stay pending in the
	 * transaction.
	 */
	public void decrementSKUs(boolean commit, Collection skusToDecrement) throws Exception {
		for (Iterator i = skusToDecrement.iterator(); i.hasNext();) {
			Map sku = (Map) i.next();
			String skuID = (String) sku.get("skuID");
			OrderItem orderItem = (OrderItem) sku.get("orderItem");
			int quantity = orderItem.getQuantity();
			SKUGatewayDAO skuDAO = (SKUGatewayDAO) getDaoFactory().createDAO(SKUGatewayDAO.class);
			skuDAO.decrementSKU(Integer.parseInt(skuID), quantity);
		}
		if (commit) getDaoFactory().commitTransaction();
	}
	
	/**
	 * Restores stock for one item from its decrementedSKUs string. This is a comma-separated list,
	 * and only the text before an entry's first colon is parsed as the SKU id. For "12:x, 15" with
	 * quantity 2, SKUs 12 and 15 each rise by 2. Unlike incrementOrderSKUs, a non-numeric id here
	 * propagates as NumberFormatException.
	 */
	public void incrementSKUs(boolean commit, OrderItem orderItem) throws Exception {
		SKUGatewayDAO skuDAO = (SKUGatewayDAO) getDaoFactory().createDAO(SKUGatewayDAO.class);
		if (orderItem != null && orderItem.getDecrementedSKUs() != null && orderItem.getDecrementedSKUs().length() > 0) {
			if (log.isInfoEnabled()) log.info("Incrementing SKUs: " + orderItem.getDecrementedSKUs());
			String[] ids = orderItem.getDecrementedSKUs().split(",");
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i].trim();
				String[] skuInfo = id.split(":");
				if (skuInfo.length > 0) skuDAO.incrementSKU(Integer.parseInt(skuInfo[0]), orderItem.getQuantity());
			}
		}
		if (commit) getDaoFactory().commitTransaction();
	}
	
	/**
	 * Walks every delivery and item of the order and restocks each SKU listed in the item's
	 * decrementedSKUs, parsing them the same way as incrementSKUs. It never commits, so the
	 * increments join whatever transaction the caller has open.
	 */
	public void incrementOrderSKUs(Order o) throws Exception {
		SKUGatewayDAO skuDAO = (SKUGatewayDAO) getDaoFactory().createDAO(SKUGatewayDAO.class);
		if (o.getOrderDeliveryCollection() != null) {
			for (Iterator j = o.getOrderDeliveryCollection().iterator(); j.hasNext();) {
				OrderDelivery od = (OrderDelivery) j.next();
				if (od.getOrderItemCollection() != null) {
					for (Iterator k = od.getOrderItemCollection().iterator(); k.hasNext();) {
						OrderItem oi = (OrderItem) k.next();
						if (oi.getDecrementedSKUs() != null && oi.getDecrementedSKUs().length() > 0) {
							String[] ids = oi.getDecrementedSKUs().split(",");
							for (int m = 0; m < ids.length; m++) {
								String id = ids[m].trim();
								String[] skuInfo = id.split(":");
								if (skuInfo.length > 0) {
									try {
										skuDAO.incrementSKU(Integer.parseInt(skuInfo[0]), oi.getQuantity());
									} catch (NumberFormatException nfe) {
										// a non-numeric SKU id is logged and skipped
										log.error(nfe.toString(), nfe);
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Marks the given products inactive through the product gateway DAO. Nothing is committed
	 * here.
	 */
	public void deactivateProducts(boolean commit, Collection productsToDeactivate) throws Exception {
		if (log.isDebugEnabled()) log.debug("Deactivating products.");
		ProductGatewayDAO dao = (ProductGatewayDAO) getDaoFactory().createDAO(ProductGatewayDAO.class);
		dao.updateProductsActive(productsToDeactivate, false);
	}
	
	/**
	 * Restocks the item's SKUs and then saves the order's current state, both in one committed
	 * transaction. The item itself is not deleted by this method, so the order object passed in is
	 * what gets persisted.
	 */
	public void removeOrderItem(Order order, OrderDelivery orderDelivery, OrderItem orderItem) throws Exception {
		if (log.isInfoEnabled()) log.info("Deleting order item id: " + orderItem.getOrderItemID());
		incrementSKUs(false, orderItem);
		if (log.isInfoEnabled()) log.info("Updating totals for order id " + order.getOrderID());
		updateOrderAndDelivery(false, order, orderDelivery);
		getDaoFactory().commitTransaction();
		if (order != null) getDaoFactory().getSession().evict(order);
	}
	
	/**
	 * With commit false, the update waits for the caller's commit and the order stays attached to
	 * the session. With commit true, it is committed and then evicted.
	 */
	public void updateOrderAndDelivery(boolean commit, Order order, OrderDelivery orderDelivery) throws Exception {
		if (log.isInfoEnabled()) log.info("About to update order and delivery.");
		OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO(OrderDAO.class);
		orderDAO.setOrder(order);
		orderDAO.updateOrder();
		if (commit) {
			getDaoFactory().commitTransaction();
			if (order != null) getDaoFactory().getSession().evict(order);
		}
	}
	
	/**
	 * Delegates to the inherited list-and-count helper without any order-specific changes.
	 */
	public Map loadOrdersAndCount(Map parameters) throws Exception {
		return loadItemsAndCount(parameters);
	}
	
	public Map editDeleteOrders(Map parameters, BusinessObjectFactory bof) throws Exception {
		return editDeleteItems(parameters, bof);
	}
	
	/**
	 * Adds the workWithOrders filter after the inherited common restrictions. A null value or "All
	 * Completed" keeps orders that have a completed value, and "Incomplete" keeps those without
	 * one. Any other string is treated as a status name and also requires completed to be set.
	 */
	public Criteria processCommonCriteria(Criteria crit, Map parameters) {
		String workWithOrders = (String) parameters.get("workWithOrders");
		if (workWithOrders == null) {
			crit = super.processCommonCriteria(crit, parameters);
			crit.add(Restrictions.isNotNull("completed"));
		} else if (workWithOrders.equals("All Completed")) {
			crit = super.processCommonCriteria(crit, parameters);
			crit.add(Restrictions.isNotNull("completed"));
		} else if (workWithOrders.equals("Incomplete")) {
			crit = super.processCommonCriteria(crit, parameters);
			crit.add(Restrictions.isNull("completed"));
		} else {
			crit = super.processCommonCriteria(crit, parameters);
			crit.add(Restrictions.isNotNull("completed"));
			crit.add(Restrictions.eq("status", workWithOrders));
		}
		return crit;
	}
	
	/**
	 * Casts item to Order and passes it to a new OrderProcessor from the given factory. An item
	 * that is not an Order throws ClassCastException.
	 */
	public Map postChangingItemEvent(Object item, Map parameters, BusinessObjectFactory bof) throws Exception {
		OrderProcessor processor = (OrderProcessor) bof.createObject(OrderProcessor.class);
		Map results = processor.postChangingOrderEvent((Order) item, parameters);
		return results;
	}
	
	/**
	 * Same delegation as postChangingItemEvent, but calls the processor's post-change handler.
	 */
	public Map postChangedItemEvent(Object item, Map parameters, BusinessObjectFactory bof) throws Exception {
		OrderProcessor processor = (OrderProcessor) bof.createObject(OrderProcessor.class);
		Map results = processor.postChangedOrderEvent((Order) item, parameters);
		return results;
	}
	
	/**
	 * Null parameters skip all work. Stock decrements and deactivations run with commit false, and
	 * nothing is committed here, so they take effect only when the caller commits.
	 */
	public void processOrderComplete(Order order, Map parameters) throws Exception {
		if (log.isInfoEnabled()) log.info("Processing order on completion.");
		if (parameters != null) {
			if (log.isDebugEnabled()) log.debug("Decrementing SKUs.");
			Collection skusToDecrement = (Collection) parameters.get("skusToDecrement");
			if (skusToDecrement != null && !skusToDecrement.isEmpty()) decrementSKUs(false, skusToDecrement);
			if (log.isDebugEnabled()) log.debug("Deactivating products.");
			Collection productsToDeactivate = (Collection) parameters.get("productsToDeactivate");
			if (productsToDeactivate != null && !productsToDeactivate.isEmpty()) deactivateProducts(false, productsToDeactivate);
		}
	}
	
	/**
	 * Saves a new OrderNumber entity. With commit false, it is written when the caller commits or
	 * the session flushes.
	 */
	public void insertOrderNumber(OrderNumber orderNumber, boolean commit) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
			session.save(orderNumber);
			if (commit) getDaoFactory().commitTransaction();
	    } catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * Persists the order's current state and always commits. Unlike insertOrderAndDelivery, the
	 * order is not evicted afterwards.
	 */
	public void markOrderComplete(Order order, Map parameters) throws Exception {
		OrderDAO orderDAO = (OrderDAO) getDaoFactory().createDAO(OrderDAO.class);
		orderDAO.setOrder(order);
		orderDAO.updateOrder();
		getDaoFactory().commitTransaction();
		if (log.isInfoEnabled()) log.info("Committed transaction.");
	}
	
	/**
	 * Bulk-deletes the discount rows linked to orderID and returns the affected row count, which
	 * is zero when none were linked.
	 */
	public int deleteOrderDiscounts(boolean commit, int orderID) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.deleteOrderDiscounts");
	    	q.setInteger("orderID", orderID);
	    	int updateCount = q.executeUpdate();
	    	if (commit) getDaoFactory().commitTransaction();
	    	return updateCount;
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * SKU ids are bound as an integer parameter list. Each loaded discount is evicted, so callers
	 * can adjust the objects without this session flushing those changes back.
	 */
	public Collection getDiscountsBySkuIDs(Collection skuIDs) throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.discountsBySkuIDs");
			q.setParameterList("skuIDs", skuIDs, IntegerType.INSTANCE);
			Collection discounts = new LinkedHashSet(q.list());
			//evict all discounts from the session, skipping null entries
			for (Iterator id = discounts.iterator(); id.hasNext();) {
				Discount discount = (Discount) id.next();
			    if (discount!=null) session.evict(discount); 
			}
			return discounts;
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * Returns the query's single value cast to Double. The result is null when the query yields no
	 * row.
	 */
	public Double getPreviousOrderTotal(int customerID) throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.previousOrderTotal");
			q.setInteger("customerID", customerID);
			return (Double) q.uniqueResult();
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * The count query returns a Long, which is narrowed here to an Integer.
	 */
	public Integer getTimesUsedByCustomer(int discountID, int customerID) throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.timesUsedByCustomer");
			q.setInteger("customerID", customerID);
			q.setInteger("discountID", discountID);
			return new Integer(((Long) q.uniqueResult()).intValue());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * The query is cacheable, and results are deduplicated into a LinkedHashSet in query order.
	 */
	public Collection getGlobalDiscounts() throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.globalDiscounts");
			q.setCacheable(true);
			return new LinkedHashSet(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * A null or empty coupon list falls back to the plain global-discount query, so the coupon
	 * query is never bound with an empty parameter list.
	 */
	public Collection getGlobalDiscounts(Collection couponCodes) throws Exception {
		if (couponCodes == null || couponCodes.isEmpty()) return getGlobalDiscounts();
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.globalDiscountsAndCoupons");
			q.setParameterList("couponCodes", couponCodes);
			q.setCacheable(true);
			return new LinkedHashSet(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	public Collection loadShippingDiscounts() throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.shippingDiscounts");
			q.setCacheable(true);
			return new LinkedHashSet(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * Uses the same fallback as getGlobalDiscounts(Collection): without coupon codes, only the
	 * plain shipping discounts are loaded.
	 */
	public Collection loadShippingDiscounts(Collection couponCodes) throws Exception {
		if (couponCodes == null || couponCodes.isEmpty()) return loadShippingDiscounts();
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.shippingDiscountsAndCoupons");
			q.setParameterList("couponCodes", couponCodes);
			q.setCacheable(true);
			return new LinkedHashSet(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * With no coupon codes there is nothing to match, so an empty set is returned without starting
	 * a session.
	 */
	public Collection loadGiftCertificates(Collection couponCodes) throws Exception {
		if (couponCodes == null || couponCodes.isEmpty()) return new LinkedHashSet();
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.giftCertificates");
			q.setParameterList("couponCodes", couponCodes);
			q.setCacheable(true);
			return new LinkedHashSet(q.list());
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * Picks the all-orders or completed-only export query and binds both a date range and an id
	 * range. Each result row becomes a map from the query's return alias to that column's string
	 * value.
	 */
	public Collection loadExport(String startDate, String endDate, boolean allOrders, int firstID, int lastID) throws Exception {
		if (log.isInfoEnabled()) log.info("Exporting orders within an id range: " + firstID + "-" + lastID);
		Session session = getDaoFactory().startSession();
		try {
			Query q;
			if (allOrders) {
				q = getNamedQuery(session, "orders.exportSelectAll");
			} else {
				q = getNamedQuery(session, "orders.exportSelectCompleted");
			}
			q.setString("startDate", startDate);
			q.setString("endDate", endDate);
			
			q.setInteger("firstID", firstID);
			q.setInteger("lastID", lastID);
			
			List orders = q.list();
			// Return aliases are matched by column position, so row[j] pairs with returnFields[j].
			String[] returnFields = q.getReturnAliases();
			if (log.isDebugEnabled()) log.debug("returnFields: " + returnFields);
			Collection results = new ArrayList();
			if (null != orders) {
				for (int i = 0; i < orders.size(); i++) {
					Object[] row = (Object[]) orders.get(i);
					Map resultRow = new HashMap();
					for (int j = 0; j < row.length; j++) {
						// Null columns are left out of the map entirely, so consumers see a
						// missing key rather than a null value.
						if (row[j] != null) {
							// The payment_creditCardNumber column goes through getDecrypted with
							// the paymentEncryptionType setting and the twoWayKeyFile property.
							// Every other column is stored through toString.
							if (returnFields[j].equals("payment_creditCardNumber")) {
								//stored card numbers are decrypted for the export
								String decrypted = getDAOUtils().getDecrypted(row[j].toString(), getSettings().getValue("paymentEncryptionType"), getAppSettings().getProperty("twoWayKeyFile"));
								resultRow.put(returnFields[j], decrypted);
							} else {
								resultRow.put(returnFields[j], row[j].toString());
							}
						}
					}
		    		results.add(resultRow);
				}
			}
			
			return results;
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * Dates are bound exactly as the caller passes them, unlike the cutoffs elsewhere, which come
	 * from formatDateTime. They must already be in the form the named query compares against.
	 * productIDs is bound as a parameter list.
	 */
	public Collection loadSalesByProductReport(String startDate, String endDate, Integer[] productIDs) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.salesByProductReport");
	    	q.setString("startDate", startDate);
	    	q.setString("endDate", endDate);
	    	q.setParameterList("productIDs", productIDs);
	    	return q.list();
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * Returns the query's rows unchanged, and the named query defines their shape. Dates are bound
	 * as given.
	 */
	public Collection loadMonthlySalesReport(String startDate, String endDate) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.monthlySalesReport");
	    	q.setString("startDate", startDate);
	    	q.setString("endDate", endDate);
	    	return q.list();
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * A null maximum, as when no orders exist, is returned as 0.
	 */
	public int loadMaxOrderID() throws Exception {
		Session session = getDaoFactory().startSession();
		try {
			Query q = getNamedQuery(session, "order.maxOrderID");
			Integer maxNum = (Integer) q.uniqueResult();
			if (maxNum == null) {
				return 0;
			} else {
				return maxNum.intValue();
			}
		} catch (HibernateException he) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());
			throw new DataAccessException(he);
		}
	}
	
	/**
	 * The cutoff built from olderThanDays and olderThanHours is bound as endDate, so only orders
	 * from before that moment match. For example, 1 day and 0 hours gives the same clock time
	 * yesterday. A missing or non-numeric value is wrapped in DataAccessException by the catch.
	 */
	public Collection loadIncompleteOrdersWithPayments(Map parameters) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
	    	Query q = getNamedQuery(session, "order.selectIncompleteOrdersWithPayments");
			Calendar start = Calendar.getInstance();
			//incomplete orders older than x days and x hours specified
			start.add(Calendar.DAY_OF_MONTH, -1 * Integer.parseInt((String) parameters.get("olderThanDays")));
			start.add(Calendar.HOUR_OF_DAY, -1 * Integer.parseInt((String) parameters.get("olderThanHours")));
	    	q.setString("endDate", formatDateTime(new Date(start.getTimeInMillis())));	
	    	List orders = q.list();
			return orders;
		} catch (Exception e) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + e.toString());
			throw new DataAccessException(e);
		}
	}
	
	/**
	 * A null or empty ignoreStatuses is replaced by a one-element list holding a placeholder
	 * status, so the query always receives a non-empty parameter list.
	 */
	public Collection<Order> loadCompletedOrdersByDateRange(String startDate, String endDate, Collection<String> ignoreStatuses) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		if (ignoreStatuses == null || ignoreStatuses.isEmpty()) {
			ignoreStatuses = new ArrayList<String>();
			ignoreStatuses.add("DUMMYVALUE");
		}
		try {
	    	Query q = getNamedQuery(session, "order.selectCompletedOrdersByDateRange");
    		q.setString("startDate", startDate);
	    	q.setString("endDate", endDate);
	    	q.setParameterList("ignoreStatuses", ignoreStatuses);
		    List orders = q.list();
			return orders;
		} catch (Exception e) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + e.toString());
			throw new DataAccessException(e);
		}
	}
	
	/**
	 * All three dates are bound as given, and prevOrdersDate goes to the query's prevDate
	 * parameter.
	 */
	public Collection<Order> loadAbandonedCartOrders(String startDate, String endDate, String prevOrdersDate) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		try {
	    	Query q = getNamedQuery(session, "order.loadAbandonedCartOrders");
    		q.setString("startDate", startDate);
	    	q.setString("endDate", endDate);
	    	q.setString("prevDate", prevOrdersDate);
		    List orders = q.list();
			return orders;
		} catch (Exception e) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + e.toString());
			throw new DataAccessException(e);
		}
	}
	
	/**
	 * Uses the same placeholder substitution as loadCompletedOrdersByDateRange, so currentStatuses
	 * is never bound as an empty list.
	 */
	public Collection<Order> loadCompletedOrdersByLastModifiedAndStatuses(String startDate, String endDate, Collection<String> currentStatuses) throws DataAccessException {
		Session session = getDaoFactory().startSession();
		if (currentStatuses == null || currentStatuses.isEmpty()) {
			currentStatuses = new ArrayList<String>();
			currentStatuses.add("DUMMYVALUE");
		}
		try {
	    	Query q = getNamedQuery(session, "order.loadCompletedOrdersByLastModifiedAndStatuses");
    		q.setString("startDate", startDate);
	    	q.setString("endDate", endDate);
	    	q.setParameterList("currentStatuses", currentStatuses);
		    List orders = q.list();
			return orders;
		} catch (Exception e) {
			if (log.isErrorEnabled()) log.error("Hibernate error: " + e.toString());
			throw new DataAccessException(e);
		}
	}

}
