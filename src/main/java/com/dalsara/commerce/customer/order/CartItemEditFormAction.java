/*
 * Prepares the page for editing one cart item. It takes the code of the form's orderItem, loads
 * the matching product through the product processor, and throws when no product is found. It then
 * places the product, its settings, the order item and the item's attributes on the request before
 * forwarding to "success".
 */
package com.dalsara.commerce.customer.order;

import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class CartItemEditFormAction extends BaseAction {

	static Log log = LogFactory.getLog(CartItemEditFormAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		if (log.isInfoEnabled()) {
         log.info("Starting action.");
		}

		// orderItem must already be set on the form, because it is read here without a null check.
		CartItemEditFormForm baseForm = (CartItemEditFormForm)form;

		//load the corresponding product
		ProductProcessor productProcessor = (ProductProcessor)baseForm.getBusinessObjectFactory().
			createObject("productProcessorImplementer");
		Product product = (Product)baseForm.getBusinessObjectFactory().
			createObject(Product.class);
		//look the product up by the order item's code
		product.setCode(baseForm.getOrderItem().getCode());
		//pass the code to the persistence layer
		product = productProcessor.getProductFromCode(product);
		// A product ID of 0 marks a lookup that found nothing. The exception text joins the
		// localized label with the code, so label L and code X1 give "L X1 not found."
		if (product.getProductID() == 0) {
			String message = baseForm.getMessage("product", "product.code", null);
			throw new Exception(message + " " + product.getCode()
				+ " not found.");
		}

		//display the page, pass certain objects to the page via request
      request.setAttribute("product", product);
		// The same product object is exposed under both the "product" and the "productForm"
		// request attributes.
		request.setAttribute("productForm", product);
		request.setAttribute("productSettings", product.getProductSettings());
		request.setAttribute("item", baseForm.getOrderItem());
		request.setAttribute("itemAttributeCollection", baseForm.
			getOrderItem().getOrderItemAttributes());
		return mapping.findForward("success");
	}
	

}
