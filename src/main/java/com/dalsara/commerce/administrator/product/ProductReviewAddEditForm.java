/*
 * Carries one product review's ID, status, title and text between the moderation page and its
 * actions; validate only requires the review ID.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * <p>ProductReviewAddEditForm</p>
 *
 * A review being moderated: status 0 waits, 1 is shown in the store.
 */
public class ProductReviewAddEditForm extends BaseAdministratorForm {
	private static final long serialVersionUID = -6240731908511253481L;
	static Log log = LogFactory.getLog(ProductReviewAddEditForm.class);

	private String productReviewID = null;
	/**
	 * Kept as text; the edit form action fills it with the toString of the stored status.
	 */
	private String status = null;
	private String title = null;
	private String review = null;

	public String getProductReviewID() { return productReviewID; }
	public void setProductReviewID(String productReviewID) { this.productReviewID = productReviewID; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getReview() { return review; }
	public void setReview(String review) { this.review = review; }

	@Override
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		// Initializes the form from the request before the ID check. Status, title and review text
		// are not checked, so empty values pass through.
		initializeProperties(mapping, request);
		if (productReviewID == null || productReviewID.length() == 0) {
			getErrors().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "productReviewID"));
		}
		return getErrors();
	}
}
