/*
 * Prepares the page for writing a product review. It records the URL to return to after login, and
 * sends a customer who is not logged in to the login page with a server-side forward. It then
 * checks that a product code was given and resolves to a product, pre-fills the name, location and
 * nickname from the customer record, and exposes the product and the form to the view. All of this
 * runs while holding the session lock, and the action returns "failure", "success" or null after
 * forwarding itself.
 */
package com.dalsara.commerce.customer.product;

import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.RequestDispatcher;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 ********************************************************************
 * Struts Action that loads up info to create a new Product Review
 */
public class ProductReviewFormAction extends BaseAction{
  /**
   * One logger shared by every instance of this action.
   */
  static Log log = LogFactory.getLog(ProductReviewFormAction.class);
  
  public ActionForward execute(ActionMapping mapping,
                               ActionForm form,
                               HttpServletRequest request,
                               HttpServletResponse response) throws Exception {
    if (log.isInfoEnabled()) log.info("Starting Create Product Review Action.");
    // ** Initialize properties **
    ProductReviewForm baseForm = (ProductReviewForm) form;
    // This is called before any of the form's accessors are used.
    baseForm.initializeProperties(mapping, request);

    // Requests from the same session run this block one at a time.
    synchronized (request.getSession()) {
    	//we store the original request in here, because if the customer is not logged in,
    	//we will forward them to log in, and then back here
        request.setAttribute("originalRequest", request.getRequestURI() + "?code=" + baseForm.getCode());
    	
    	// Make sure user is logged in
        if (baseForm.getUser().getCustomer() == null) {
    	  // This is a forward within the same request, so the originalRequest attribute and the
    	  // saved error reach the login page.
    	  String url = "/AccountLogin.do";
          baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
        		  new ActionMessage("errors.reviewLogin"));
          saveErrors(baseForm.getRequest(), baseForm.getErrors());
          RequestDispatcher rd = request.getRequestDispatcher(url);
    	  rd.forward(request, response);
    	  // Null tells Struts the response has already been handled by the dispatcher.
    	  return null;
        }

        
        // ** Validate Product **
        if (baseForm.getCode() == null || baseForm.getCode().length() == 0) {
          // A missing or empty code fails here, before any product lookup.
          baseForm.getErrors().add(
            ActionErrors.GLOBAL_MESSAGE,
            new ActionMessage("errors.productNotFound")
          );
          
          saveErrors(baseForm.getRequest(), baseForm.getErrors());        
          return mapping.findForward("failure");
        }
        
        // ** Load Product **
        ProductProcessor productProcessor = (ProductProcessor)
            baseForm.getBusinessObjectFactory().createObject("productProcessorImplementer");
        Product product = (Product)
            baseForm.getBusinessObjectFactory().createObject(Product.class);
        product.setCode(baseForm.getCode());
        product = productProcessor.getProductFromCode(product);
        

        
        // A product ID of 0 means the code matched no product.
        if (product.getProductID() == 0) {
          baseForm.getErrors().add(
            ActionErrors.GLOBAL_MESSAGE,
            new ActionMessage("errors.productNotFound", product.getCode())
          );
          
          saveErrors(baseForm.getRequest(), baseForm.getErrors());        
          return mapping.findForward("failure");
        }
        
        //Populate the nickname intelligently
        if (baseForm.getUser() != null && baseForm.getUser().getCustomer() != null) {
        	baseForm.setFirstName(baseForm.getUser().getCustomer().getFirstName());
        	baseForm.setLastName(baseForm.getUser().getCustomer().getLastName());
        	baseForm.setState(baseForm.getUser().getCustomer().getState());
        	baseForm.setCity(baseForm.getUser().getCustomer().getCity());
        	baseForm.setCountry(baseForm.getUser().getCustomer().getCountry());
        	// The nickname defaults to the first name alone, which is also the result when either
        	// name is missing.
        	baseForm.setNickname(baseForm.getUser().getCustomer().getFirstName());
        	
        	//If both first and last names are set, then set the nickname as "firstname L."
        	if (baseForm.getFirstName() != null && !baseForm.getFirstName().equals("") && baseForm.getLastName() != null && !baseForm.getLastName().equals("")) {
        		// With both names set, it becomes the first name plus the last initial: "Alex" and
        		// "Kim" give "Alex K.".
        		baseForm.setNickname(baseForm.getFirstName() + " " + baseForm.getLastName().substring(0,1) + ".");
        	}
        }

        
        // ** Add product review fields **
        request.setAttribute("product", product);
        // The form is exposed under "productReviewForm" so the view can read the pre-filled
        // fields.
        request.setAttribute("productReviewForm", baseForm);
    }
    
    return mapping.findForward("success");
  }
}
