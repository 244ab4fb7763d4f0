/*
 * Checks two request parameters, looks up a product by its code and puts the product on the
 * request. The steps run in order. A missing or empty code, a missing, empty or below-1 quantity,
 * or a lookup that finds nothing each saves one message and returns "failure". Otherwise the
 * product is stored under "product" and "success" is returned. Any exception, including a
 * non-numeric quantity, returns "exception" with an errors.detail message.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class LoadProductAction extends BaseAction {
  static Log log = LogFactory.getLog(LoadProductAction.class);
  
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    if (log.isDebugEnabled()) {
      log.debug("Starting action.");
    }
    
    ActionErrors errors = new ActionErrors();
    
    try {
      if (request.getParameter("orderProductCodes") == null || request.getParameter("orderProductCodes").length() == 0) {
        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Product selection"));
        saveErrors(request, errors);
        return mapping.findForward("failure");
      }

      // A quantity of "0" gives "failure" and "2" continues. "abc" makes parseInt throw
      // NumberFormatException, which the catch turns into the "exception" forward instead.
      if (request.getParameter("orderProductQuantities") == null || request.getParameter("orderProductQuantities").length() == 0 || Integer.parseInt(request.getParameter("orderProductQuantities")) < 1) {
        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.required", "Quantity"));
        saveErrors(request, errors);
        return mapping.findForward("failure");
      }

      BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
      ProductProcessor productProcessor = bof.createObject(ProductProcessor.class);
      
      Product product = bof.createObject(Product.class);
      // Only the code is set on a fresh Product before the lookup, and the processor's result
      // replaces the local reference.
      product.setCode(request.getParameter("orderProductCodes"));
      product = productProcessor.getProductFromCode(product);
      // A productID of 0 is treated as not found, and the message shows the code from the returned
      // product. The quantity is only checked here; it is not put on the request.
      if (product.getProductID() == 0) {
        errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.productNotFound", product.getCode()));
        saveErrors(request, errors);
        return mapping.findForward("failure");
      }

      request.setAttribute("product", product);
      
      return mapping.findForward("success");
    } catch (Exception e) {
      if (log.isErrorEnabled()) {
        log.error("Exception follows: ", e);
      }
      
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.toString()));
      saveErrors(request, errors);
      
      return mapping.findForward("exception");
    }
  }
}
