/*
 * Admin gateway contract for order deliveries: list them with a count, or apply edits and deletes
 * with a BusinessObjectFactory.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface OrderDeliveryGatewayDAO extends DAOInterface {

  public Map loadOrderDeliveriesAndCount(Map parameters) throws Exception;
  public Map editDeleteOrderDeliveries(Map parameters, BusinessObjectFactory bof) throws Exception;

}
