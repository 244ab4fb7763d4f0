/*
 * Declares shipping method operations on sets of rows: paged listing with a count, bulk edit and
 * delete, and loading shipping methods with their rates, or the rates for one method code, either
 * all of them or only the active ones.
 */
package com.dalsara.commerce.daos.shipping;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

//DAO for shipping method gateway operations
public interface ShippingMethodGatewayDAO extends  DAOInterface {

    public Map loadShippingMethodsAndCount(Map parameters) throws Exception;

    public Map editDeleteShippingMethods(Map parameters,
                                     BusinessObjectFactory bof) throws Exception;
    
    public Collection loadActiveMethodsAndRates() throws Exception;
    
    public Collection loadActiveRatesByMethodCode(String code) throws Exception;
    
    public Collection loadRatesByMethodCode(String code) throws Exception;
    
}
