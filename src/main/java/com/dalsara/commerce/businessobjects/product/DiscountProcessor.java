/*
 * Declares the operations a discount service offers, mostly taking a Map of inputs and returning a
 * Map, Collection or single Discount. Each declares throws Exception.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Collection;
import java.util.Map;

public interface DiscountProcessor extends BusinessProcessor{
		
		public Collection loadStoreDiscounts() throws Exception;
		public Map loadDiscountsAndCount(Map map) throws Exception;
		public Map addDiscount(Map map) throws Exception;
		public Discount loadDiscountFromID(Map map) throws Exception;	
		public Map editDiscount(Map map) throws Exception;
		public Map editDeleteDiscounts(Map map) throws Exception;
		/**
		 * Unlike addDiscount and editDiscount, deletion returns nothing, so callers learn of
		 * failure only through the exception.
		 */
		public void deleteDiscount(Map map) throws Exception;
		public Collection loadAllCoupons() throws Exception;
		public Discount loadDiscountFromCode(Map map) throws Exception;
}
