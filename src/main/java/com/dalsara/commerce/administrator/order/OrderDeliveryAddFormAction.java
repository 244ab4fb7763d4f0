/*
 * Prepares the add-delivery page for one order. It swaps in a blank form when a previous add set
 * "reset", initializes the form, takes the order ID from the request, and loads that order so the
 * page can show it. The form, the order and the breadcrumbs go on the request before the forward
 * to "success".
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class OrderDeliveryAddFormAction extends BaseAction {

 static Log log = LogFactory.getLog(OrderDeliveryAddFormAction.class);

 public ActionForward execute(ActionMapping mapping, ActionForm form,
   HttpServletRequest request, HttpServletResponse response)
   throws Exception {

  if (log.isDebugEnabled()) {
   log.debug("Starting action.");
  }

  // get the form and initialize the form
  OrderDeliveryAddEditForm baseForm = (OrderDeliveryAddEditForm) form;
  
  // After a successful add, a new instance of the form's runtime class replaces the submitted one,
  // dropping its fields. From here on the request attribute points at the new instance, not the
  // one Struts passed in. newInstance needs a public no-argument constructor.
  if (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true")) {
  	Class classDefinition = baseForm.getClass();
  	baseForm = (com.dalsara.commerce.administrator.order.OrderDeliveryAddEditForm) classDefinition.newInstance();
  }
  
  // This runs on whichever instance is current, so a fresh form is initialized too.
  baseForm.initializeProperties(mapping, request);
  
  request.setAttribute("orderDeliveryAddEditForm", baseForm);
  
  // The orderID parameter overrides any value on the form. A missing parameter sets null, which
  // skips the order lookup.
  baseForm.setOrderID(request.getParameter("orderID"));

  BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
  
  Order order = null;
  if (baseForm.getOrderID() != null && baseForm.getOrderID().length() > 0) {
   OrderProcessor processor = (OrderProcessor) bof.createObject(OrderProcessor.class);
   // The lookup receives every described form property, including the orderID just set.
   order = processor.loadOrderFromID(PropertyUtils.describe(baseForm));
   request.setAttribute("order", order);
  }

  Collection bcs = Arrays.asList(new String[] { "Home", "Orders", "Order Details", "Order Deliveries", "Add Order Delivery"});
  request.setAttribute("breadcrumbs", bcs);

  return mapping.findForward("success");
 }
}
