/*
 * Prepares the admin add-order page by creating records before the page is shown. It adds a new
 * order through the order processor, adds a delivery for that order through the delivery
 * processor, attaches the delivery to the order, and copies the order's properties onto the form.
 * The order, edit flag, breadcrumbs and filled form go on the request for the "success" view.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDelivery;
import com.dalsara.commerce.businessobjects.order.OrderDeliveryProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class OrderAddFormAction extends BaseAction {

 static Log log = LogFactory.getLog(OrderAddFormAction.class);

 public ActionForward execute(ActionMapping mapping, ActionForm form,
   HttpServletRequest request, HttpServletResponse response)
   throws Exception {

  if (log.isDebugEnabled()) {
   log.debug("Starting action.");
  }

  // get the form and initialize the form
  OrderAddEditForm baseForm = (OrderAddEditForm) form;
  
  baseForm.initializeProperties(mapping, request);

  // add a new order to the database
  Map parameters = new HashMap<>();
  
  OrderProcessor processor = (OrderProcessor) baseForm.getBusinessObjectFactory().createObject("orderProcessorImplementer");
  
  Map results = processor.addOrder(parameters);
  
  // The new order comes from the "newRecord" entry. It must be non-null, because the delivery step
  // and setOrderDeliveryCollection use it below.
  Order order = (Order)results.get("newRecord");
  
  // add a new order delivery to the database
  OrderDeliveryProcessor odProcessor = (OrderDeliveryProcessor) baseForm.getBusinessObjectFactory().createObject("orderDeliveryProcessorImplementer");
  
  parameters.put("order", order);
  results = odProcessor.addOrderDelivery(parameters);
  
  OrderDelivery orderDelivery = (OrderDelivery)results.get("newRecord");

  // A new LinkedHashSet replaces any existing delivery collection, so the order holds only this
  // delivery.
  order.setOrderDeliveryCollection(new LinkedHashSet<>());
  order.getOrderDeliveryCollection().add(orderDelivery);
  
  if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("orderEdit")) {
   request.setAttribute("editPermission", "true");
  } else {
   request.setAttribute("editPermission", "false");
  }

  Collection bcs = Arrays.asList(new String[] { "Home", "Orders", "Order Details"});
  request.setAttribute("breadcrumbs", bcs);
  
  request.setAttribute("order", order);

  // BeanUtils.copyProperties(dest, orig) copies each readable order property onto the same-named
  // writable form property, converting types, so the page shows the new order's values.
  BeanUtils.copyProperties(baseForm, order);
  
  // This is stored after the copy, so the request attribute holds the filled form.
  request.setAttribute("orderAddEditForm", baseForm);
	
  return mapping.findForward("success");
 }
}
