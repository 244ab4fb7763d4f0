/*
 * Declares admin-side discount access. It covers listing store discounts, loading discounts with a
 * count driven by a parameters map, batch edit and delete with a BusinessObjectFactory, saving one
 * SKUDiscount with optional commit, and listing all coupons.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.SKUDiscount;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

import java.util.Collection;
import java.util.Map;

/**
 * DAO Interface for getting (and counting) discounts, editing and deleting
 * them, assigning skus to discounts and loading coupons.
 */

public interface DiscountGatewayDAO  extends DAOInterface {
	public Collection loadStoreDiscounts() throws Exception;
	public Map loadDiscountsAndCount(Map parameters) throws Exception;
	public Map editDeleteDiscounts(Map parameters, BusinessObjectFactory bof)
	throws Exception;
	public void insertSKUDiscount(SKUDiscount sd) throws DataAccessException;
	public void insertSKUDiscount(SKUDiscount sd, boolean commit) throws DataAccessException;
	public Collection loadAllCoupons() throws DataAccessException;

}
