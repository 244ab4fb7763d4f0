/*
 * Address administration delegates entirely to the generic gateway base class, passing the
 * transport map, and the factory for edits, straight through and returning its result map
 * unchanged.
 */
package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomerAddressGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements CustomerAddressGatewayDAO {

    static Log log = LogFactory.getLog(CustomerAddressGatewayDAOHibernate.class);

    public Map loadCustomerAddressesAndCount (Map gatewayTransport) throws Exception {
        return loadItemsAndCount(gatewayTransport);
    }

    public Map editDeleteCustomerAddresses(Map gatewayTransport, BusinessObjectFactory bof) throws Exception {
        return editDeleteItems(gatewayTransport, bof);
    }

}
