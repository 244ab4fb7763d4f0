/*
 * Hibernate gateway for order items that delegates listing and bulk edit/delete to the inherited
 * generic routines, with one extra step after edits.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrderItemGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements OrderItemGatewayDAO {
    static Log log = LogFactory.getLog(OrderItemGatewayDAOHibernate.class);

    public OrderItemGatewayDAOHibernate() {
    }

    public Map loadOrderItemsAndCount(Map criteria) throws Exception {
        return loadItemsAndCount(criteria);
    }

    public Map editDeleteOrderItems(Map criteria, BusinessObjectFactory bof) throws Exception {
        // The result is captured before the clear, so the returned map still holds its objects,
        // now detached; clear detaches every object in the session, not only order items.
        Map orderItems = editDeleteItems(criteria,bof);

        // Clear the session so the stored OrderItem objects no longer linger after the edit/delete:
        getDaoFactory().getSession().clear();
        return orderItems;
    }


}
