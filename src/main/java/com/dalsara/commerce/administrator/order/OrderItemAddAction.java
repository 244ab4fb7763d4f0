/*
 * Adds one order item from the posted form: all of the form's readable properties go to an
 * OrderItemProcessor as a name-to-value map, then a "record added" message is saved and the
 * request is flagged so the add form comes back empty.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.order.OrderItemProcessor;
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

public class OrderItemAddAction extends BaseAction
{
   static Log log = LogFactory.getLog (OrderItemAddAction.class);

   @Override
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      if (log.isDebugEnabled ())
      {
         log.debug ("Starting action.");
      }

      BaseAdministratorForm baseForm = (BaseAdministratorForm) form;
      
      // The processor is looked up by the name "orderItemProcessorImplementer" and cast, so that
      // name must map to an OrderItemProcessor or the cast throws ClassCastException.
      OrderItemProcessor processor  =  (OrderItemProcessor) baseForm.getBusinessObjectFactory().createObject("orderItemProcessorImplementer");

      processor.addOrderItem(PropertyUtils.describe(form) );

      // The message is stored under the Struts global-message key, then saveMessages puts the
      // collection into the form's request for display.
      baseForm.getMessages().add ("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage ("messages.recordAdded"));

      saveMessages (baseForm.getRequest(), baseForm.getMessages());
      
      // tells the add form action to start with a fresh form
      request.setAttribute ("reset", "true");
      // OrderItemAddFormAction reads this "reset" attribute and swaps in a new form instance only
      // when it equals "true".
      return mapping.findForward ("success");
   }

}
