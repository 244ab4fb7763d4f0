/*
 * Declares criteria-map entry points for listing order item attributes with a count and for bulk
 * edit or delete through a business object factory.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface OrderItemAttributeGatewayDAO extends DAOInterface {
    public Map loadOrderItemAttributesAndCount(Map criteria) throws Exception;
    public Map editDeleteOrderItemAttributes(Map criteria, BusinessObjectFactory bof) throws Exception;
}
