/*
 * Loads one order's details for the admin invoice view. The order number comes from the
 * "orderNumber" request parameter, and the order goes on the request with an adminInvoiceDisplay
 * flag before the forward to "success". The Struts form passed in is not used.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class InvoiceAction extends BaseAction {

 static Log log = LogFactory.getLog(com.dalsara.commerce.administrator.order.OrderAction.class);

 public ActionForward execute(ActionMapping mapping, ActionForm form,
   HttpServletRequest request, HttpServletResponse response)
   throws Exception {

  if (log.isDebugEnabled()) {
   log.debug("Starting action.");
  }

  // A new BaseForm is built here only to reach the business object factory and the request once
  // initializeProperties has run.
  BaseForm baseForm = new BaseForm();
  baseForm.initializeProperties(mapping, request);

  OrderProcessor orderProcessor = (OrderProcessor) baseForm.getBusinessObjectFactory().createObject("orderProcessorImplementer");
  Order order = (Order) baseForm.getBusinessObjectFactory().createObject("orderImplementer");
  
  // Integer.parseInt throws NumberFormatException when the parameter is missing or not numeric,
  // such as "12a". The exception leaves execute, which declares throws Exception.
  order = orderProcessor.loadOrderDetails(Integer.parseInt(request.getParameter("orderNumber")));
  baseForm.getRequest().setAttribute("order", order);
  // The flag is Boolean.TRUE, not the string "true" used for editPermission elsewhere.
  baseForm.getRequest().setAttribute("adminInvoiceDisplay", Boolean.TRUE);
  
  return mapping.findForward("success");
 }
}
