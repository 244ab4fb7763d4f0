/*
 * Persists one tax-rate business object held in a field: the caller sets it, then calls load,
 * insert, update or delete, and each works through the session taken from the DAO factory. Each
 * write has a no-argument form that leaves the transaction open and a boolean form that also
 * commits through the factory. Hibernate failures are logged and rethrown wrapped in
 * DataAccessException.
 */
package com.dalsara.commerce.daos.tax;

import com.dalsara.commerce.businessobjects.tax.BasicTaxRate;
import com.dalsara.commerce.daos.core.BaseDAO;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.HibernateException;
import org.hibernate.Session;

public class BasicTaxRateDAOHibernate extends BaseDAO implements DAOInterface, BasicTaxRateDAO {

  static Log log = LogFactory.getLog(BasicTaxRateDAOHibernate.class);

  /**
   * The object every operation reads from or writes to. It must be set before any call, with its
   * ID filled in for load and delete.
   */
  private BasicTaxRate basicTaxRate = null;

  public BasicTaxRate getBasicTaxRate() {

    return basicTaxRate;

  }

  public void setBasicTaxRate(BasicTaxRate basicTaxRate) {

    this.basicTaxRate = basicTaxRate;

  }

  public void loadBasicTaxRateFromID() throws Exception {

    Session hibSession = this.getDaoFactory().startSession();

    try {

      // The lookup key is the current object's ID boxed as an Integer, so only getBasicTaxRateID
      // needs to be set before loading.
      BasicTaxRate record = (BasicTaxRate) hibSession.get(BasicTaxRate.class, new Integer(this.getBasicTaxRate().getBasicTaxRateID()));

      // Update the BO with the record from the db
      PropertyUtils.copyProperties(this.getBasicTaxRate(), record);

      // Reset the business object
      this.setBasicTaxRate(record);

    } catch (HibernateException he) {

      if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());

      throw new DataAccessException(he);

    }

  }

  public void insertBasicTaxRate() throws DataAccessException {

    this.insertBasicTaxRate(false);

  }

  public void insertBasicTaxRate(boolean closeTransaction) throws DataAccessException {

    Session hibSession = this.getDaoFactory().startSession();

    try {

      hibSession.save(this.getBasicTaxRate());

      // With false the save is only queued in the open transaction and the caller commits later,
      // so several DAO calls can share one transaction.
      if (closeTransaction) this.getDaoFactory().commitTransaction();

    } catch (HibernateException he) {

      if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());

      throw new DataAccessException(he);

    }

  }

  public void updateBasicTaxRate() throws DataAccessException {

    this.updateBasicTaxRate(false);

  }

  public void updateBasicTaxRate(boolean closeTransaction) throws DataAccessException {

    Session hibSession = this.getDaoFactory().startSession();

    try {

      hibSession.update(this.getBasicTaxRate());

      if (closeTransaction) this.getDaoFactory().commitTransaction();

    } catch (HibernateException he) {

      if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());

      throw new DataAccessException(he);

    }

  }

  public void deleteBasicTaxRate() throws Exception {

    this.deleteBasicTaxRate(false);

  }

  public void deleteBasicTaxRate(boolean closeTransaction) throws Exception {

    Session hibSession = this.getDaoFactory().startSession();

    try {

      // The held object is replaced by the instance loaded in this session, and that instance is
      // the one deleted. The object the caller set is no longer referenced here afterwards.
      this.setBasicTaxRate((BasicTaxRate) hibSession.load(BasicTaxRate.class, new Integer(this.getBasicTaxRate().getBasicTaxRateID())));

      hibSession.delete(this.getBasicTaxRate());

      if (closeTransaction) this.getDaoFactory().commitTransaction();

    } catch (HibernateException he) {

      if (log.isErrorEnabled()) log.error("Hibernate error: " + he.toString());

      throw new DataAccessException(he);

    }

  }

}
