/*
 * Lists order deliveries for the admin delivery screen, following the same pattern as the order
 * list. The form's described properties are the criteria for the delivery processor, whose result
 * map supplies the items, count and assigned items. The parent order is loaded when an order ID is
 * set. Role checks decide the edit flag, and the output mode chooses the normal layout, a print
 * layout or an Excel download.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderDeliveryProcessor;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class OrderDeliveryAction extends BaseAction {
 
 static Log log = LogFactory.getLog(OrderDeliveryAction.class);
 
 public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
  
  if (log.isDebugEnabled()) { log.debug("Starting action."); }

  OrderDeliveryForm baseForm = (OrderDeliveryForm) form;
  // This runs before describe, so anything it sets on the form is part of both criteria maps
  // below.
  baseForm.setProperties(request);
  
  request.setAttribute("mainForm", baseForm);
  
  // The factory is read from the request, so it must be placed there before this action runs.
  BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
  OrderDeliveryProcessor processor = (OrderDeliveryProcessor) bof.createObject(OrderDeliveryProcessor.class);
  
  Map<String,Object> orderDeliveriesAndCount = processor.loadOrderDeliveriesAndCount(PropertyUtils.describe(baseForm));
  
  // The same items list is stored as "orderDeliveries" and as the generic "itemCollection".
  request.setAttribute("orderDeliveries", orderDeliveriesAndCount.get("items"));
  request.setAttribute("itemCollection", orderDeliveriesAndCount.get("items"));
  request.setAttribute("itemCount", orderDeliveriesAndCount.get("itemCount"));
  request.setAttribute("assignedItems", orderDeliveriesAndCount.get("assignedItems"));

  Order order = null;
  // An empty orderID counts as absent, so no parent order is loaded and the "order" attribute is
  // not set.
  if (baseForm.getOrderID() != null && baseForm.getOrderID().length() > 0) {
   OrderProcessor parentProcessor = (OrderProcessor) bof.createObject(OrderProcessor.class);
   // The parent lookup receives the full described form, not just the ID.
   order = parentProcessor.loadOrderFromID(PropertyUtils.describe(baseForm));
   request.setAttribute("order", order);
  }
  
  // This uses the orderDeliveryEdit role rather than the orderEdit role used on the order screens.
  if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("orderDeliveryEdit")) {
   request.setAttribute("editPermission", "true");
  } else {
   request.setAttribute("editPermission", "false");
   // Without an edit role the form is forced out of edit mode whatever was submitted.
   baseForm.setEditMode("false");
  }
  
  Collection bcs = Arrays.asList(new String[] { "Home", "Orders", "Order Details", "Order Deliveries"});
  request.setAttribute("breadcrumbs", bcs);
  
  // getOutputMode() must be non-null. The chosen mode goes on the request and the form is set back
  // to "screen".
  if (baseForm.getOutputMode().equals("print")) {
   request.setAttribute("outputMode", "print");
   baseForm.setOutputMode("screen");
   return mapping.findForward("successSimpleLayout");
  }
  
  if (baseForm.getOutputMode().equals("excel")) {
   request.setAttribute("outputMode", "excel");
   baseForm.setOutputMode("screen");
   response.setHeader("Content-Type", "application/vnd.ms-excel");
   // The download is named orderDeliverys.xls.
   response.setHeader("Content-Disposition", "attachment; filename=orderDeliverys.xls");
   return mapping.findForward("successSimpleLayout");
  }
  
  return mapping.findForward("success");
 }
}
