/*
 * Adds one order item attribute: the posted form's readable properties are described into a map
 * and handed to the processor registered as "orderItemAttributeProcessorImplementer". A "record
 * added" message is then saved and the request is flagged for a fresh add form.
 */
package com.dalsara.commerce.administrator.order;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.order.OrderItemAttributeProcessor;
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

public class OrderItemAttributeAddAction extends BaseAction
{
   static Log log = LogFactory.getLog (OrderItemAttributeAddAction.class);

   @Override
   public ActionForward execute (ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      if (log.isDebugEnabled ())
      {
         log.debug ("Starting action.");
      }

      BaseAdministratorForm baseForm = (BaseAdministratorForm) form;
      
      // The named object must be an OrderItemAttributeProcessor, or the cast throws
      // ClassCastException.
      OrderItemAttributeProcessor processor  =  (OrderItemAttributeProcessor) baseForm.getBusinessObjectFactory().createObject("orderItemAttributeProcessorImplementer");

      // describe(form) works from the form's runtime class, so every property of the concrete form
      // is sent, not only those of BaseAdministratorForm.
      processor.addOrderItemAttribute(PropertyUtils.describe(form) );

      baseForm.getMessages().add ("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage ("messages.recordAdded"));

      saveMessages (baseForm.getRequest(), baseForm.getMessages());
      
      // tells the add form action to start with a fresh form
      request.setAttribute ("reset", "true");
      
      // OrderItemAttributeAddFormAction reads the "reset" flag and builds a new form only when it
      // equals "true".
      return mapping.findForward ("success");
   }

}
