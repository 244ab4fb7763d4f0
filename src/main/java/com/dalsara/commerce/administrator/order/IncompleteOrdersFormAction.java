/*
 * Builds the incomplete-orders statistics page. It initializes the form, asks the order processor
 * from the form's business object factory for statistics, and puts them, an edit flag and
 * breadcrumbs on the request before forwarding to "success". The form's day and hour values are
 * not read here.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class IncompleteOrdersFormAction extends BaseAction {

 static Log log = LogFactory.getLog(IncompleteOrdersFormAction.class);

 public ActionForward execute(ActionMapping mapping, ActionForm form,
   HttpServletRequest request, HttpServletResponse response)
   throws Exception {

  if (log.isDebugEnabled()) {
   log.debug("Starting action.");
  }

  // get the form and initialize the form
  IncompleteOrdersForm baseForm = (IncompleteOrdersForm) form;

  // Initialization comes before getBusinessObjectFactory() is called below.
  baseForm.initializeProperties(mapping, request);

  OrderProcessor orderProcessor = (OrderProcessor) baseForm.getBusinessObjectFactory().createObject("orderProcessorImplementer");
  
  // The processor is called with no arguments, so the statistics do not depend on anything
  // submitted in this request.
  Collection statistics = orderProcessor.loadIncompleteOrdersStatistics();
  
  request.setAttribute("statistics", statistics);

  // editPermission is the string "true" or "false", not a Boolean, so pages must compare strings.
  // Any one of the three roles is enough to grant it.
  if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("maintenanceEdit")) {
   request.setAttribute("editPermission", "true");
  } else {
   request.setAttribute("editPermission", "false");
  }

  Collection bcs = Arrays.asList(new String[] { "Home",
    "Incomplete Orders" });
  request.setAttribute("breadcrumbs", bcs);
  
  return mapping.findForward("success");
 }
}
