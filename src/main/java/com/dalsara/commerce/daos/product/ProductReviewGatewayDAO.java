/*
 * Declares two map-in, map-out operations on many reviews: loading reviews with a count, and
 * editing or deleting reviews with a BusinessObjectFactory.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.daos.core.DAOInterface;

import java.util.Map;

public interface ProductReviewGatewayDAO extends DAOInterface
{

    public Map editDeleteProductReviews(Map params, BusinessObjectFactory bof) throws Exception;

    public Map loadReviewsAndCount(Map params) throws Exception;
}
