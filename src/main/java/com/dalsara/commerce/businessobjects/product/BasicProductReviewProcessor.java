/*
 * Adds, loads and edits product reviews by copying request parameters onto a ProductReview bean
 * and handing it to a ProductReviewDAO. Results come back in maps under "newRecord",
 * "updatedRecord" or "resultCode". Editing loads the stored review through loadProductReviewFromID
 * and then applies the same parameters again as the changes.
 */
package com.dalsara.commerce.businessobjects.product;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.daos.product.ProductReviewDAO;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This class is the default implementation of the ProductReviewProcessor interface.
 */
public class BasicProductReviewProcessor extends BaseBusinessProcessor implements ProductReviewProcessor {

	static Log log = LogFactory.getLog(BasicProductReviewProcessor.class);

	@Override
	public Map addProductReview(Map parameters) throws Exception {
		if (log.isInfoEnabled()) {
			log.info("Adding product review for product: " + parameters.get("productID"));
		}
		Map results = new HashMap();
		ProductReview productReview = (ProductReview) this.getBusinessObjectFactory().createObject(ProductReview.class);
		// BeanUtils copies each map entry whose key names a property of the bean, converting the
		// value to the property's type.
		BeanUtils.copyProperties(productReview, parameters);

		// The parents carry only their IDs, as in the other add methods.
		Product product = (Product) this.getBusinessObjectFactory().createObject(Product.class);
		// The product is a new object carrying only the ID taken from the review.
		product.setProductID(productReview.getProductID());
		productReview.setProduct(product);
		// When the logged-in user's customer has the review's customer ID, that full customer
		// object is attached. Otherwise a stub with the ID is attached, and a customer ID of 0
		// with no match leaves the customer unset.
		if (this.getUser().getCustomer() != null && this.getUser().getCustomer().getCustomerID() == productReview.getCustomerID()) {
			productReview.setCustomer(this.getUser().getCustomer());
		} else if (productReview.getCustomerID() != 0) {
			Customer customer = (Customer) this.getBusinessObjectFactory().createObject(Customer.class);
			customer.setCustomerID(productReview.getCustomerID());
			productReview.setCustomer(customer);
		}

		ProductReviewDAO dao = (ProductReviewDAO) this.getDaoFactory().createDAO(ProductReviewDAO.class);
		dao.setProductReview(productReview);
		dao.insertProductReview(true);
		// The record returned is the DAO's review after the insert, not the bean built above.
		results.put("newRecord", dao.getProductReview());
		return results;
	}

	@Override
	public ProductReview loadProductReviewFromID(Map parameters) throws Exception {
		ProductReview productReview = (ProductReview) this.getBusinessObjectFactory().createObject(ProductReview.class);
		// Only properties named in the parameters are set, so the map must carry the review's ID
		// for the lookup.
		BeanUtils.copyProperties(productReview, parameters);
		ProductReviewDAO dao = (ProductReviewDAO) this.getDaoFactory().createDAO(ProductReviewDAO.class);
		dao.setProductReview(productReview);
		// The DAO may give back null when no review matches, which editProductReview checks for.
		dao.loadReviewFromID();
		return dao.getProductReview();
	}

	@Override
	public Map editProductReview(Map parameters) throws Exception {
		Map results = new HashMap();
		ProductReview productReview = loadProductReviewFromID(parameters);
		if (productReview == null) {
			results.put("resultCode", "NotFound");
			return results;
		}
		// The second copy overwrites the loaded values with every matching parameter, including
		// the ID used for the lookup.
		BeanUtils.copyProperties(productReview, parameters);
		ProductReviewDAO dao = (ProductReviewDAO) this.getDaoFactory().createDAO(ProductReviewDAO.class);
		dao.setProductReview(productReview);
		dao.updateProductReview(true);
		results.put("updatedRecord", dao.getProductReview());
		return results;
	}
}
