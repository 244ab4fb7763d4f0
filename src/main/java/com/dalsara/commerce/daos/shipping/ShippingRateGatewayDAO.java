/*
 * Declares the shipping rate operations on sets of rows: paged listing with a total count, and
 * bulk edit or delete driven by a parameter map and a business object factory.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

//DAO for shipping rate gateway operations
public interface ShippingRateGatewayDAO extends  DAOInterface {

    public Map loadShippingRatesAndCount(Map parameters) throws Exception;

    public Map editDeleteShippingRates(Map parameters,
                                     BusinessObjectFactory bof) throws Exception;
    
}
