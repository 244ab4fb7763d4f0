/*
 * Declares the order-level data operations that sit beside the per-entity DAOs: dashboard and
 * incomplete-order statistics, inserting and updating an order together with its delivery,
 * processing and removing items, completing orders, discount and gift certificate lookups, and
 * date-bounded reports and exports. It extends DAOInterface, the same supertype as the other DAO
 * interfaces in this package. Every method but insertOrderNumber declares a bare Exception.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.core.User;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderItem;
import com.dalsara.commerce.businessobjects.order.OrderNumber;
import com.dalsara.commerce.businessobjects.order.StatesAndCountries;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.Map;

public interface OrderGatewayDAO extends DAOInterface {

    StatesAndCountries loadStatesAndCountries(StatesAndCountries needOnlyActivesStatesAndCountries) throws Exception;

    Collection loadDashboardStatistics() throws Exception;

    Collection loadIncompleteOrdersStatistics() throws Exception;

    /**
     * Takes a flag and a criteria map and returns an int; deleteOrderDiscounts has the same
     * flag-first shape but takes a day count instead of a map.
     */
    int deleteIncompleteOrders(boolean deleteOlderThan, Map criteria) throws Exception;

    void insertOrderAndDelivery(Order order, OrderDelivery delivery) throws Exception;

    void processOrderItems(User user, Collection orderItems, Map criteria) throws Exception;

    void removeOrderItem(Order order, OrderDelivery saveOrderDelivery, OrderItem saveOrderItem) throws Exception;

    /**
     * The removeItems flag comes ahead of the same order and delivery pair that
     * insertOrderAndDelivery takes.
     */
    void updateOrderAndDelivery(boolean removeItems, Order order, OrderDelivery delivery) throws Exception;

    Collection getProductInfoFromCodes(String[] skuCodes) throws Exception;

    Map loadOrdersAndCount(Map criteria) throws Exception;

    Map editDeleteOrders(Map criteria, BusinessObjectFactory bof) throws Exception;

    void processOrderComplete(Order order, Map criteria) throws Exception;

    /**
     * The only method narrowed to DataAccessException; it takes an isFlush flag like the boolean
     * overloads of the per-entity DAOs.
     */
    void insertOrderNumber(OrderNumber number, boolean isFlush) throws DataAccessException;

    void markOrderComplete(Order order, Map criteria) throws Exception;

    int deleteOrderDiscounts(boolean deleteOlderThan, int daysToKeepIncompleteOrders) throws Exception;

    Collection getDiscountsBySkuIDs(Collection skuIDs) throws Exception;

    Collection getGlobalDiscounts() throws Exception;

    /**
     * Overload of getGlobalDiscounts that also receives the ordered SKU IDs as a raw Collection.
     */
    Collection getGlobalDiscounts(Collection orderedSkuIDs) throws Exception;

    Collection loadShippingDiscounts(Collection skuIDs) throws Exception;

    Collection loadGiftCertificates(Collection textSkuIDs) throws Exception;

    Double getPreviousOrderTotal(int customerID) throws Exception;

    Integer getTimesUsedByCustomer(int customerID, int discountID) throws Exception;

    /**
     * Dates arrive as strings, and rowStart and rowEnd bound the slice of rows returned; the date
     * format is left to the implementation.
     */
    Collection loadExport(String startDate, String endDate, boolean exportIncompleteOrders, int rowStart, int rowEnd)
            throws Exception;

    Collection loadSalesByProductReport(String startDate, String endDate, Integer[] userProducts) throws Exception;

    Collection loadMonthlySalesReport(String startDate, String endDate) throws Exception;

    Collection loadIncompleteOrdersWithPayments(Map criteria) throws Exception;

    int loadMaxOrderID() throws Exception;

    /**
     * Unlike the other finders, this and the next two return a typed Collection<Order>, so callers
     * need no cast.
     */
    Collection<Order> loadCompletedOrdersByDateRange(String startDate, String endDate, Collection<String> fraudScoreStatusCodes) throws Exception;

    Collection<Order> loadAbandonedCartOrders(String startDate, String endDate, String status) throws Exception;

    Collection<Order> loadCompletedOrdersByLastModifiedAndStatuses(String startDate, String endDate, Collection<String> fraudStatusCodes) throws Exception;

}
