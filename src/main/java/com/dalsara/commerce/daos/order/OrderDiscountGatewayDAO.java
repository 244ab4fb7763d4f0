/*
 * Admin gateway contract for order discounts: list them with a count, or apply edits and deletes
 * with a BusinessObjectFactory.
 */
package com.dalsara.commerce.daos.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface OrderDiscountGatewayDAO extends DAOInterface {

  public Map loadOrderDiscountsAndCount(Map parameters) throws Exception;
  public Map editDeleteOrderDiscounts(Map parameters, BusinessObjectFactory bof) throws Exception;

}
