/*
 * Declares a DAO around one held Discount: set it, then load it by its ID or by its code, or
 * insert, update or delete it. The boolean overloads choose whether to commit.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.Discount;
import com.dalsara.commerce.daos.core.DAOInterface;

/**
 * DAO Interface for Discount.
 */

public interface DiscountDAO extends DAOInterface {

	public Discount getDiscount();
	public void setDiscount(Discount discount);
	public void loadDiscountFromID() throws Exception;
	public void loadDiscountFromCode() throws Exception;
	public void insertDiscount() throws Exception;
	public void insertDiscount(boolean commit) throws Exception;
	public void updateDiscount() throws Exception;
	public void updateDiscount(boolean commit) throws Exception;
	public void deleteDiscount() throws Exception;
	public void deleteDiscount(boolean commit) throws Exception;
}
