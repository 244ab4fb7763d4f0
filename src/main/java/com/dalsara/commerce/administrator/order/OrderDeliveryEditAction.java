/*
 * Saves edits to an existing order delivery using the form's incoming parameters. It then adds a
 * record-saved message, stores the messages on the request and forwards to "success". The message
 * is added whenever editOrderDelivery returns normally, and an exception from it propagates out of
 * execute.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.order.OrderDeliveryProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class OrderDeliveryEditAction extends BaseAction {

 static Log log = LogFactory.getLog(OrderDeliveryEditAction.class);

 public ActionForward execute(ActionMapping mapping, ActionForm form,
   HttpServletRequest request, HttpServletResponse response)
   throws Exception {

  if (log.isDebugEnabled()) {
   log.debug("Starting action.");
  }

  // get the form and initialize the form
  BaseAdministratorForm baseForm = (BaseAdministratorForm) form;

  // edit the order delivery in the database
  OrderDeliveryProcessor processor = (OrderDeliveryProcessor) baseForm.getBusinessObjectFactory().createObject("orderDeliveryProcessorImplementer");
  // Any return value from editOrderDelivery is ignored, so the message below does not depend on a
  // result code.
  processor.editOrderDelivery(baseForm.mapOfIncomingParams());
  
  baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));

  // Only messages are saved here; the form's errors are not passed to saveErrors.
  saveMessages(baseForm.getRequest(), baseForm.getMessages());
  
  return mapping.findForward("success");
 }
 
}
