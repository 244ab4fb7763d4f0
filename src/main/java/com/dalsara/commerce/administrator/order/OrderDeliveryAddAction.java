package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.order.OrderDeliveryProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Adds a delivery from the submitted form, then sets "reset" so the add form renders blank again.
 */
public class OrderDeliveryAddAction extends BaseAction {

 static Log log = LogFactory.getLog(OrderDeliveryAddAction.class);

 @SuppressWarnings("unchecked")
 public ActionForward execute(ActionMapping mapping, ActionForm form,
   HttpServletRequest request, HttpServletResponse response)
   throws Exception {

  if (log.isDebugEnabled()) {
   log.debug("Starting action.");
  }

  // get the form and initialize the form
  BaseAdministratorForm baseForm = (BaseAdministratorForm) form;
  
  OrderDeliveryProcessor processor = (OrderDeliveryProcessor) baseForm.getBusinessObjectFactory().createObject("orderDeliveryProcessorImplementer");
  
  
  // add the order delivery, passing the form's properties as a map
  processor.addOrderDelivery(PropertyUtils.describe(form));
  
  // Added whatever the processor returned, so only an exception stops this message.
  baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));

  saveMessages(baseForm.getRequest(), baseForm.getMessages());
  
  // Read by OrderDeliveryAddFormAction to swap in a fresh form.
  request.setAttribute("reset", "true");
  
  return mapping.findForward("success");
 }
}
