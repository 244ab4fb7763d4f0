package com.dalsara.commerce.businessobjects.order;

import com.dalsara.commerce.businessobjects.product.Discount;

import java.util.Comparator;

/**
 * Sorts discounts so lower discount order values apply first.
 */
public class DiscountComparator implements Comparator {

	/**
	 * Orders discounts by ascending discount order. Objects that cannot be
	 * compared as discounts are treated as equal.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		try {
			Discount discount1 = (Discount) o1;
			Discount discount2 = (Discount) o2;
			if (discount1.getDiscountOrder() < discount2.getDiscountOrder())
				return -1;
			else if (discount1.getDiscountOrder() != discount2.getDiscountOrder())
				return 1;
			else
				return 0;
		} catch (Exception e) {
			// A null or non-Discount argument makes the cast or call throw; these pairs are
			// reported as equal rather than failing the sort.
			return 0;
		}
	}
	
}
