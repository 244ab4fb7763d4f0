/*
 * Gateway contract for loading a page of countries with a count and for applying bulk edits or
 * deletions.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface CountryGatewayDAO extends DAOInterface
{
  public Map loadCountriesAndCount(Map context) throws Exception;
  public Map editDeleteCountries(Map params, BusinessObjectFactory bof) throws Exception;
}
