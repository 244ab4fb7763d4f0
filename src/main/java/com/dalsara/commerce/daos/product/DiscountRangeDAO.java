/*
 * Declares a DAO around one held DiscountRange: set it, then load it by ID, insert, update or
 * delete it. The boolean overloads choose whether the transaction is committed, the same pattern
 * as the CategorySetting and Discount DAOs.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.DiscountRange;
import com.dalsara.commerce.daos.core.DAOInterface;

/**
 * DAO Interface for DiscountRange.
 */

public interface DiscountRangeDAO extends DAOInterface {

	public DiscountRange getDiscountRange();
	public void setDiscountRange(DiscountRange discountRange);
	public void loadDiscountRangeFromID() throws Exception;
	public void insertDiscountRange() throws Exception;
	public void insertDiscountRange(boolean commit) throws Exception;
	public void updateDiscountRange() throws Exception;
	public void updateDiscountRange(boolean commit) throws Exception;
	public void deleteDiscountRange() throws Exception;
	public void deleteDiscountRange(boolean commit) throws Exception;
}
