package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.order.OrderDeliveryProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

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
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Adds a delivery from the submitted form; once added, sets "reset" so the add form renders blank again.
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
  Map results = processor.addOrderDelivery(PropertyUtils.describe(form));
  
  // A null result, or a missing or "0" resultCode, counts as success; on any other code the
  // submitted form is kept and the processor's messages say why.
  if ((results == null) || (results.get("resultCode") == null) || (results.get("resultCode").equals("0"))) {
   baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));

   // Read by OrderDeliveryAddFormAction to swap in a fresh form.
   request.setAttribute("reset", "true");
  }

  // add any messages returned from the processor to the local messages collection.
  ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
  actionUtils.processApplicationMessages(baseForm.getErrors(), baseForm.getMessages(), results == null ? null : (Collection) results.get("applicationMessages"));

  saveErrors(baseForm.getRequest(), baseForm.getErrors());
  saveMessages(baseForm.getRequest(), baseForm.getMessages());
  
  return mapping.findForward("success");
 }
}
