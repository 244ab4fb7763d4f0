/*
 * Hibernate gateway for order discounts that adds no query logic of its own: each method passes
 * its arguments straight to an inherited generic routine.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class OrderDiscountGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements OrderDiscountGatewayDAO {

    // Create a logger:
    static Log log = LogFactory.getLog(OrderDiscountGatewayDAOHibernate.class);

    public OrderDiscountGatewayDAOHibernate() {
    }

    public Map loadOrderDiscountsAndCount(Map criteria) throws Exception {
        // The inherited result is cast to Map, so a non-Map value fails here with a
        // ClassCastException.
        return (Map)loadItemsAndCount(criteria);
    }


    public Map editDeleteOrderDiscounts(Map criteria, BusinessObjectFactory bof) throws Exception {
        return (Map)editDeleteItems(criteria,bof);
    }

}
