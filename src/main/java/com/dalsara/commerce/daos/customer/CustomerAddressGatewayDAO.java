/*
 * Contract for address administration through transport maps: one call loads addresses with their
 * count, the other applies edits and deletes using a business-object factory.
 */
package com.dalsara.commerce.daos.customer;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface CustomerAddressGatewayDAO extends DAOInterface {

    public Map loadCustomerAddressesAndCount (Map gatewayTransport) throws Exception;
    public Map editDeleteCustomerAddresses (Map gatewayTransport, BusinessObjectFactory bof) throws Exception;

}
