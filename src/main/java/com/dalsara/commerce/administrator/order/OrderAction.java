/*
 * Lists orders for the admin order screen. PropertyUtils.describe turns the form's properties into
 * the criteria map passed to the order processor, whose result map supplies the items, total count
 * and assigned items. Email templates are loaded when the form is not in edit mode, and the
 * customer is loaded when a customer ID is set. Role checks decide the edit flag, and the output
 * mode then chooses the normal layout, a print layout or an Excel download.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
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

public class OrderAction extends BaseAction {
 
 static Log log = LogFactory.getLog(OrderAction.class);
 
 public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
  
  if (log.isDebugEnabled()) { log.debug("Starting action."); }

  OrderForm baseForm = (OrderForm) form;
  // This runs before describe below, so anything it sets on the form becomes part of the criteria
  // map.
  baseForm.setProperties(request);
  
  request.setAttribute("mainForm", baseForm);
  
  // The factory is read from a request attribute, not from the form, so it must be present before
  // this action runs.
  BusinessObjectFactory bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
  OrderProcessor processor = (OrderProcessor) bof.createObject(OrderProcessor.class);
  
  Map<String,Object> ordersAndCount = processor.loadOrdersAndCount(PropertyUtils.describe(baseForm));
  // The same items list is stored twice, as "orders" and as the generic "itemCollection".
  request.setAttribute("orders", ordersAndCount.get("items"));
  request.setAttribute("itemCollection", ordersAndCount.get("items"));
  request.setAttribute("itemCount", ordersAndCount.get("itemCount"));
  request.setAttribute("assignedItems", ordersAndCount.get("assignedItems"));

  // if we are not in editing mode, then we can load email templates into memory
  if (baseForm.getEditMode() == null || baseForm.getEditMode().equals("false")) {
   try {
    TemplateProcessor tp = (TemplateProcessor) bof.createObject(TemplateProcessor.class);
    Collection<Template> templates = tp.loadAllTemplates();
    request.setAttribute("templates", templates);
   } catch (Exception e) {
    // A template failure is only logged at info level. The page still renders, just without
    // "templates".
    log.info("Cannot load email templates: ",e);
   }
  }
  
  Customer customer = null;
  // An empty customerID is treated like null and skips the customer lookup.
  if (baseForm.getCustomerID() != null && baseForm.getCustomerID().length() > 0) {
   CustomerProcessor customerProcessor = (CustomerProcessor) bof.createObject(CustomerProcessor.class);
   customer = customerProcessor.loadCustomerFromID(PropertyUtils.describe(baseForm));
   request.setAttribute("customer", customer);
  }
  
  
  if (request.isUserInRole("superuser") || request.isUserInRole("administrator") || request.isUserInRole("orderEdit")) {
   request.setAttribute("editPermission", "true");
  } else {
   request.setAttribute("editPermission", "false");
   // Without an edit role the form is forced out of edit mode. This happens after the template
   // decision, which used the editMode value from before this reset.
   baseForm.setEditMode("false");
  }
  
  Collection bcs = Arrays.asList(new String[] { "Home", "Orders"});
  request.setAttribute("breadcrumbs", bcs);
  
  // getOutputMode() must be non-null here. Each special mode is recorded on the request, then the
  // form is set back to "screen".
  if (baseForm.getOutputMode().equals("print")) {
   request.setAttribute("outputMode", "print");
   baseForm.setOutputMode("screen");
   return mapping.findForward("successSimpleLayout");
  }
  
  if (baseForm.getOutputMode().equals("excel")) {
   request.setAttribute("outputMode", "excel");
   baseForm.setOutputMode("screen");
   // These two headers make the browser download the rendered page as orders.xls.
   response.setHeader("Content-Type", "application/vnd.ms-excel");
   response.setHeader("Content-Disposition", "attachment; filename=orders.xls");
   return mapping.findForward("successSimpleLayout");
  }
  
  return mapping.findForward("success");
 }
}
