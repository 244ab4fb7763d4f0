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

	/** The review with the map's productReviewID, or null. */
	public ProductReview loadProductReviewFromID(Map parameters) throws Exception;

	/** Copies the map onto the stored review (moderation: status, title, text); "updatedRecord". */
	public Map editProductReview(Map parameters) throws Exception;
}
