package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.util.Map;

/**
 * Business operations for product reviews.
 */
public interface ProductReviewProcessor extends BusinessProcessor {

	/**
	 * Stores a review built from the map; the result holds it under "newRecord".
	 */
	public Map addProductReview(Map parameters) throws Exception;
}
