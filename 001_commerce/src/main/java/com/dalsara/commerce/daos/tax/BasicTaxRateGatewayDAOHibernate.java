/*
 * Implements the tax-rate list operations by handing the load-and-count and edit-or-delete calls
 * to the inherited generic admin gateway methods. It runs its own named query for active rates on
 * the factory's session.
 */
package com.dalsara.commerce.daos.tax;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.BaseAdminGatewayDAOHibernate;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

public class BasicTaxRateGatewayDAOHibernate extends BaseAdminGatewayDAOHibernate implements BasicTaxRateGatewayDAO {

  static Log log = LogFactory.getLog(BasicTaxRateGatewayDAOHibernate.class);

  public Map loadBasicTaxRatesAndCount(Map parameterMap) throws Exception {

    return this.loadItemsAndCount(parameterMap);

  }

  public Map editDeleteTaxRates(Map parameterMap, BusinessObjectFactory bof) throws Exception {

    return this.editDeleteItems(parameterMap, bof);

  }

  public Collection loadActiveBasicTaxRates() throws Exception {

    if (log.isInfoEnabled()) log.info("Loading active tax rates.");

    Collection results = null;

    Session hibSession = this.getDaoFactory().startSession();

    try {

      Query q = this.getNamedQuery(hibSession, "basicTaxRate.selectActive");

      // Copying into a LinkedHashSet keeps the query's row order and drops any entry equal to one
      // already added. On success the method returns this set even when no rows match, so the
      // result is empty rather than null.
      results = new LinkedHashSet(q.list());

    } catch (HibernateException he) {

      if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());

      throw new DataAccessException(he);

    }

    return results;

  }

}
