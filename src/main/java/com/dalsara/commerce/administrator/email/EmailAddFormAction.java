/*
 * Prepares the add-email page. If the request's "reset" attribute is "true", the action replaces
 * the bound form with a fresh instance of the same class. It then loads any parent order, customer
 * or template the form names and copies their IDs onto the form, linking the new email to that
 * context. An order also supplies its customer's ID, which a customer parent then overwrites. The
 * form goes to the view as "emailAddEditForm" with breadcrumbs matching the last parent loaded.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EmailAddFormAction extends BaseAction
{
  /*  CLASS INSTANCE VARIABLES  */
  static Log log = LogFactory.getLog(EmailAddFormAction.class);


  /**
   * The main action method.
   *
   * @param  mapping   The action mapping.  The contents of a struts-config.xml action element.
   * @param  form      The first page of the form.  Populated automatically by Struts.
   * @param  request   The HttpServletRequest.
   * @param  response  The HttpServletResponse
   *
   * @return           An action forward.  Tells Struts which page to display next, based on the information in the
   * struts-config.xml file returned by mapping.findForward(FORWARD_NAME).
   */
   public ActionForward execute(
     ActionMapping      mapping,
     ActionForm         form,
     HttpServletRequest  request,
     HttpServletResponse response)
          throws Exception
    {
      if (log.isDebugEnabled())
      {
        log.debug("Starting action.");
      }

      /* initialize the form */
      EmailAddEditForm baseForm = (EmailAddEditForm) form;

      if (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true"))
      {
        Class classDefinition = baseForm.getClass();
        // Reflection keeps the runtime class, so a subclass form stays a subclass. A fresh
        // instance has every parent ID null, so none of the parent blocks below run after a reset.
        baseForm = (EmailAddEditForm) classDefinition.newInstance();
      }

      BusinessObjectFactory   bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
      OrderProcessor orderProcessor = (OrderProcessor) bof.createObject(OrderProcessor.class);
      CustomerProcessor customerProcessor = (CustomerProcessor) bof.createObject(CustomerProcessor.class);
      TemplateProcessor templateProcessor = (TemplateProcessor) bof.createObject(TemplateProcessor.class);

      /* the breadcrumbs collection */
      Collection  bcs = Arrays.asList(new String[]{"Home", "Emails", "Add Email"});

      Order     order = null;
      if (baseForm.getParentOrderID() != null &&
        baseForm.getParentOrderID().length() > 0)
      {
        Map   parameters = new HashMap();
        parameters.put("orderID", baseForm.getParentOrderID());
        order = orderProcessor.loadOrderFromID(parameters);
        request.setAttribute("order", order);
        // Only a found order with a positive ID is copied. If the lookup returns null, the form
        // IDs stay as they were, while the "order" attribute is null and the breadcrumbs still
        // switch.
        if (order != null && order.getOrderID() > 0)
        {
          baseForm.setOrderID(order.getOrderID());

          if (order.getCustomer() != null)
          {
            // Comes from the order's customer; a customer parent below replaces it.
            baseForm.setCustomerID(order.getCustomer().getCustomerID());
          }
        }

        bcs = Arrays.asList(new String[]{"Home", "Orders", "Order Details", "Emails", "Add Email"});
        request.setAttribute("breadcrumbs", bcs);
      }

      Customer    customer = null;
      if (baseForm.getParentCustomerID() != null &&
        baseForm.getParentCustomerID().length() > 0)
      {
        Map   parameters = new HashMap();
        parameters.put("customerID", baseForm.getParentCustomerID());
        customer = (Customer) customerProcessor.loadCustomerFromID(parameters);
        request.setAttribute("customer", customer);
        // Same guard as for the order: a missing customer, or one with ID 0, leaves customerID
        // unchanged.
        if (customer != null && customer.getCustomerID() > 0)
        {
          baseForm.setCustomerID(customer.getCustomerID());
        }

        bcs = Arrays.asList(new String[]{"Home", "Customers", "Customer Details", "Emails", "Add Email"});
        request.setAttribute("breadcrumbs", bcs);
      }

      Template    template = null;
      if (baseForm.getParentTemplateID() != null &&
        baseForm.getParentTemplateID().length() > 0)
      {
        Map   parameters = new HashMap();
        parameters.put("templateID", baseForm.getParentTemplateID());
        template = (Template) templateProcessor.loadTemplateFromID(parameters);
        request.setAttribute("template", template);
        // Only a found template with a positive ID is copied onto the form.
        if (template != null && template.getTemplateID() > 0)
        {
          baseForm.setTemplateID(template.getTemplateID());
        }

        bcs = Arrays.asList(new String[]{"Home", "Templates", "Template Details", "Emails", "Add Email"});
        request.setAttribute("breadcrumbs", bcs);
      }

      // Runs after the IDs are set, so initialization sees the linked context.
      baseForm.initializeProperties(mapping, request);

      // After a reset this stores the new instance, not the form Struts bound, under the name the
      // add page reads.
      request.setAttribute("emailAddEditForm", baseForm);

      // Needed because the default breadcrumbs are not stored anywhere else when no parent ID is
      // given.
      request.setAttribute("breadcrumbs", bcs);
      return (mapping.findForward("success"));
    }


}
