/*
 * Loads every coupon through a DiscountProcessor created by the factory stored in the request
 * attribute "businessObjectFactory". It puts the collection under "coupons" and returns the
 * "success" forward. Any exception is logged and saved as an errors.detail message, and the
 * "exception" forward is returned. This includes the NullPointerException thrown when that
 * attribute is absent.
 */
package com.dalsara.commerce.administrator.ordermanagement;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.product.DiscountProcessor;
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

public class LoadAllCouponsAction extends BaseAction {
  static Log log = LogFactory.getLog(LoadAllCouponsAction.class);
  
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
    if (log.isDebugEnabled()) {
      log.debug("Starting action.");
    }
    
    ActionErrors errors = new ActionErrors();
    
    try {
      BusinessObjectFactory bof = (BusinessObjectFactory)request.getAttribute("businessObjectFactory");
      DiscountProcessor processor = bof.createObject(DiscountProcessor.class);
      
      Collection coupons = processor.loadAllCoupons();
      
      request.setAttribute("coupons", coupons);
      
      return mapping.findForward("success");
    } catch (Exception e) {
      if (log.isErrorEnabled()) {
        log.error("Exception follows: ", e);
      }
      
      // toString gives the exception class name followed by its message, which is shown as the
      // detail text.
      errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.toString()));
      saveErrors(request, errors);
      
      return mapping.findForward("exception");
    }
  }
}
