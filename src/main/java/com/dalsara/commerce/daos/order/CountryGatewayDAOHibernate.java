/*
 * Country gateway that adds no logic of its own. Both methods pass their arguments straight to the
 * generic list-and-count and edit-and-delete routines inherited from the admin gateway base class.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CountryGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements CountryGatewayDAO
{
  static Log log = LogFactory.getLog(CountryGatewayDAOHibernate.class);

  public Map loadCountriesAndCount(Map context) throws Exception
  {
    return loadItemsAndCount(context);
  }

  public Map editDeleteCountries(Map params, BusinessObjectFactory bof) throws Exception
  {
    return editDeleteItems(params, bof);
  }
}
