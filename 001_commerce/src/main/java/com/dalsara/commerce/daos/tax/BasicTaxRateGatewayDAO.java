/*
 * Declares list-level tax-rate operations: a load that returns rates together with a count, an
 * edit-or-delete pass driven by a parameter map, and the set of active rates.
 */
package com.dalsara.commerce.daos.tax;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Collection;
import java.util.Map;

public interface BasicTaxRateGatewayDAO extends DAOInterface {

  public Map loadBasicTaxRatesAndCount(Map parameterMap) throws Exception;

  public Map editDeleteTaxRates(Map parameterMap, BusinessObjectFactory bof) throws Exception;

  public Collection loadActiveBasicTaxRates() throws Exception;
    
}
