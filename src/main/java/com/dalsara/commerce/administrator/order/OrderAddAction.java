/*
 * Adds an order from the submitted parameters and reports the result. The processor's result map
 * decides success. On success a record-added message is added, and when a new record is returned
 * the order and a link message to its edit page are added too, then "reset" is set. Processor
 * application messages are then merged into the form's errors and messages, both are saved to the
 * request, and the action forwards to "success".
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

public class OrderAddAction extends BaseAction {

 static Log log = LogFactory.getLog(OrderAddAction.class);

 @SuppressWarnings("unchecked")
 public ActionForward execute(ActionMapping mapping, ActionForm form,
   HttpServletRequest request, HttpServletResponse response)
   throws Exception {

  if (log.isDebugEnabled()) {
   log.debug("Starting action.");
  }

  // get the form and initialize the form
  BaseAdministratorForm baseForm = (BaseAdministratorForm) form;

  // add the new order to the database.
  OrderProcessor processor = (OrderProcessor) baseForm.getBusinessObjectFactory().createObject(OrderProcessor.class);
  // The form's mapOfIncomingParams() is the whole input to addOrder.
  Map<String,Object> results = processor.addOrder(baseForm.mapOfIncomingParams());

  // check to see if any errors were generated.
  if ((results == null) || (results.get("resultCode") == null) || (results.get("resultCode").equals("0"))) {

   // Reached when results is null, has no resultCode, or has resultCode "0". A resultCode of "2",
   // for example, skips this block and leaves only the processor's messages.
   baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));

   if ((results != null) && (results.get("newRecord") != null)) {
    Order newRecord = (Order) results.get("newRecord");
    request.setAttribute("order", newRecord);
    // The ID is boxed for the request attribute; an order ID of 57 is stored as Integer 57.
    request.setAttribute("newOrderID", new Integer(newRecord.getOrderID()));
    baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
      new ActionMessage("messages.editNewRecord", "OrderEditForm.do?orderID=" + newRecord.getOrderID()));
    // This is set only when the link message is added, alongside that message.
    request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
   }

   // OrderDeliveryAddFormAction reads the same attribute and swaps in a fresh form instance when
   // it is "true".
   request.setAttribute("reset", "true");
   
  }

  // ActionUtils comes from createUtilsObject, not createObject.
  ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
  
  // add any messages returned from the processor to the local messages collection.
  actionUtils.processApplicationMessages(baseForm.getErrors(), baseForm.getMessages(), (Collection) results.get("applicationMessages"));
  
  // Errors are saved even after a successful add, because processApplicationMessages may have
  // added to them.
  saveErrors(baseForm.getRequest(), baseForm.getErrors());
  saveMessages(baseForm.getRequest(), baseForm.getMessages());
  
  return mapping.findForward("success");
 }
}
