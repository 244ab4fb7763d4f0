/*
 * Hibernate gateway for order item attributes that delegates both operations to the inherited
 * generic routines, passing the criteria map and factory through unchanged and returning their
 * results without a cast.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrderItemAttributeGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements OrderItemAttributeGatewayDAO {
    static Log log = LogFactory.getLog(OrderItemAttributeGatewayDAOHibernate.class);

    public OrderItemAttributeGatewayDAOHibernate() {
    }

    public Map loadOrderItemAttributesAndCount(Map criteria) throws Exception {
        return loadItemsAndCount(criteria);
    }

    public Map editDeleteOrderItemAttributes(Map criteria, BusinessObjectFactory bof) throws Exception {
        return editDeleteItems(criteria,bof);
    }



}
