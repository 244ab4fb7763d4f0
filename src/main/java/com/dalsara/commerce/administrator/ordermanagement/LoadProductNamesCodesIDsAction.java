/*
 * Loads the collection of active products' names, codes and IDs through a ProductProcessor from
 * the request's "businessObjectFactory" attribute. It stores the collection under
 * "productNamesCodesIDs" and returns "success". Neither the form nor the response is used. Any
 * exception is logged and saved as an errors.detail message, and the "exception" forward is
 * returned.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class LoadProductNamesCodesIDsAction extends BaseAction {
  static Log log = LogFactory.getLog(LoadProductNamesCodesIDsAction.class);
  
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    if (log.isDebugEnabled()) {
      log.debug("Starting action.");
    }
    
    ActionErrors errors = new ActionErrors();
    try {
      BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
      ProductProcessor productProcessor = bof.createObject(ProductProcessor.class);
      
      // Only active products are requested; the shape of each element is decided by the processor.
      Collection productNamesCodesIDs = productProcessor.loadActiveProductNamesCodesIDs();
    
      request.setAttribute("productNamesCodesIDs", productNamesCodesIDs);
      return mapping.findForward("success");
   
    } catch (Exception e) {
      if (log.isErrorEnabled()) {
        log.error("Exception follows: ", e);
      }
      
      // The message text is the exception's toString, so its class name and message reach the
      // page.
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.toString()));
      saveErrors(request, errors);
      
      return mapping.findForward("exception");
    }
  }
}
