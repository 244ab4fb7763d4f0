/*
 * Contract for a DAO bound to one tax rate: set the object, then load it by ID, insert, update or
 * delete it. Each write has an overload whose boolean chooses whether to commit.
 */
package com.dalsara.commerce.daos.tax;

import com.dalsara.commerce.businessobjects.tax.BasicTaxRate;
import com.dalsara.commerce.daos.core.DAOInterface;

public interface BasicTaxRateDAO extends DAOInterface {

  public BasicTaxRate getBasicTaxRate();
  public void setBasicTaxRate(BasicTaxRate taxRate);

  public void loadBasicTaxRateFromID() throws Exception;

  public void insertBasicTaxRate() throws Exception;
  public void insertBasicTaxRate(boolean commit) throws Exception;

  public void updateBasicTaxRate() throws Exception;
  public void updateBasicTaxRate(boolean commit) throws Exception;

  public void deleteBasicTaxRate() throws Exception;
  public void deleteBasicTaxRate(boolean commit) throws Exception;
    
}
