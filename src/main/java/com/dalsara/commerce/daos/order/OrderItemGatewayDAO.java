/*
 * Declares criteria-map entry points for listing order items with a count and for bulk edit or
 * delete through a business object factory.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface OrderItemGatewayDAO extends DAOInterface {
    public Map loadOrderItemsAndCount(Map criteria) throws Exception;
    public Map editDeleteOrderItems(Map criteria, BusinessObjectFactory bof) throws Exception;
}
