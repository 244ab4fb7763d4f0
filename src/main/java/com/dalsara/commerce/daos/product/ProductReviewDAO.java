/*
 * Declares the stateful contract for one ProductReview: callers set the review, then load it by id
 * or insert, update or delete it, with every write taking a commit flag.
 */
package com.dalsara.commerce.daos.product;

import com.dalsara.commerce.businessobjects.product.ProductReview;
import com.dalsara.commerce.daos.core.DAOInterface;
import com.dalsara.commerce.daos.core.DataAccessException;

public interface ProductReviewDAO extends DAOInterface
{

    ProductReview getProductReview();

    void setProductReview(ProductReview review);

    void loadReviewFromID() throws Exception;

    void insertProductReview(boolean commit) throws DataAccessException;

    void updateProductReview(boolean commit) throws DataAccessException;

    void deleteProductReview(boolean commit) throws DataAccessException;
}
