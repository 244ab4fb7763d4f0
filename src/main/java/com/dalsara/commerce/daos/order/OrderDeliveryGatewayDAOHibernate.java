/*
 * Order-delivery admin gateway that passes list and edit/delete requests unchanged to its base
 * class's generic item routines, and adds per-delivery change handling through an
 * OrderDeliveryProcessor.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderDeliveryProcessor;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrderDeliveryGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements OrderDeliveryGatewayDAO {

  static Log log = LogFactory.getLog(OrderDeliveryGatewayDAOHibernate.class);


  public Map loadOrderDeliveriesAndCount(Map parameters) throws Exception {
    return this.loadItemsAndCount(parameters);
  } 


  public Map editDeleteOrderDeliveries(Map parameters, BusinessObjectFactory bof) throws Exception {
    return this.editDeleteItems(parameters, bof);
  }


  /**
   * Gets an OrderDeliveryProcessor from the factory and casts the item to OrderDelivery, so any
   * other type fails with ClassCastException. It returns the processor's result map as is.
   */
  public Map postChangingItemEvent(Object item, Map parameters, BusinessObjectFactory bof) throws Exception {
    OrderDeliveryProcessor processor = (OrderDeliveryProcessor)bof.createObject(OrderDeliveryProcessor.class);
    Map results = processor.postChangingOrderDeliveryEvent((OrderDelivery)item, parameters);
    return results;
  }


}
