/*
 * Builds the email list page. It binds request values into the list form and prepares an add/edit
 * form for the page's add panel. It asks an email processor for matching emails plus a total
 * count, loads any parent order, customer or template the form names, and passes everything to the
 * view as request attributes. A "reset" attribute of "true" (the value EmailAddAction sets after a
 * successful add) makes the add form start fresh. The form's output mode picks the forward: print
 * and Excel use the simple layout, and anything else uses "success".
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.email.EmailProcessor;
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

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class EmailAction extends BaseAction
{
  /*  CLASS INSTANCE VARIABLES  */
  static Log log = LogFactory.getLog(EmailAction.class);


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
      EmailForm baseForm = (EmailForm) form;
      baseForm.setProperties(request);
      // The list form is also exposed under "mainForm" so the view can read it alongside the add
      // form.
      request.setAttribute("mainForm", baseForm);

      EmailAddEditForm addForm = (EmailAddEditForm) request.getAttribute("emailAddEditForm");
      // An add form already in the request is reused so entered values survive. A new one is built
      // when none exists or when "reset" is exactly the string "true".
      if (addForm == null || (request.getAttribute("reset") != null && request.getAttribute("reset").equals("true")))
      {
        addForm = new EmailAddEditForm();

        if (baseForm.getParentOrderID() != null && !baseForm.getParentOrderID().equals(""))
        {
          // Parent IDs prefill the new add form. new Integer throws NumberFormatException for text
          // such as "12a", which escapes execute.
          addForm.setOrderID(new Integer(baseForm.getParentOrderID()));
        }

        if (baseForm.getParentCustomerID() != null && !baseForm.getParentCustomerID().equals(""))
        {
          addForm.setCustomerID(new Integer(baseForm.getParentCustomerID()));
        }

        if (baseForm.getParentTemplateID() != null && !baseForm.getParentTemplateID().equals(""))
        {
          addForm.setTemplateID(new Integer(baseForm.getParentTemplateID()));
        }
      }

      // Runs for both the reused and the newly built form, after any prefill above.
      addForm.initializeProperties(mapping, request);
      request.setAttribute("emailAddEditForm", addForm);

      /* execute */
      BusinessObjectFactory   bof = (BusinessObjectFactory) request.getAttribute("businessObjectFactory");
      EmailProcessor    processor = bof.createObject(EmailProcessor.class);
      // PropertyUtils.describe turns every readable form property into a map keyed by property
      // name, which serves as the query parameters. The result is expected to hold the page under
      // "items" and the total under "itemCount".
      Map       emailsAndCount = processor.loadEmailsAndCount(PropertyUtils.describe(baseForm));
      request.setAttribute("emails", emailsAndCount.get("items"));
      // The same collection is published under two names.
      request.setAttribute("itemCollection", emailsAndCount.get("items"));
      request.setAttribute("itemCount", emailsAndCount.get("itemCount"));

      OrderProcessor orderProcessor = (OrderProcessor) bof.createObject(OrderProcessor.class);
      CustomerProcessor customerProcessor = (CustomerProcessor) bof.createObject(CustomerProcessor.class);
      TemplateProcessor templateProcessor = (TemplateProcessor) bof.createObject(TemplateProcessor.class);

      // Only superuser, administrator or emailEdit roles may edit. Everyone else gets
      // editPermission "false" and has editMode forced to "false", even if the request asked for
      // edit mode.
      if (!request.isUserInRole("superuser") && !request.isUserInRole("administrator")  && !request.isUserInRole("emailEdit"))
      {
        request.setAttribute("editPermission", "false");
        baseForm.setEditMode("false");
      }
      else
      {
        request.setAttribute("editPermission", "true");
      }

      // Default breadcrumbs. Each parent block below replaces them, so if several parent IDs are
      // set, the last one wins, in the order template over customer over order.
      Collection  bcs = Arrays.asList(new String[]{"Home", "Emails"});
      request.setAttribute("breadcrumbs", bcs);

      Order     order = null;
      if (baseForm.getParentOrderID() != null &&
        baseForm.getParentOrderID().length() > 0)
      {
        Map   parameters = new HashMap();
        // The ID goes to the processor as the raw string, not converted.
        parameters.put("orderID", baseForm.getParentOrderID());
        order = (Order) orderProcessor.loadOrderFromID(parameters);
        request.setAttribute("order", order);

        bcs = Arrays.asList(new String[]{"Home", "Orders", "Order Details", "Emails"});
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

        bcs = Arrays.asList(new String[]{"Home", "Customers", "Customer Details", "Emails"});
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

        bcs = Arrays.asList(new String[]{"Home", "Templates", "Template Details", "Emails"});
        request.setAttribute("breadcrumbs", bcs);
      }

      // The mode is set back to "screen" on the form before forwarding, while the request
      // attribute keeps "print" or "excel" for this rendering.
      if (baseForm.getOutputMode().equals("print"))
      {
        request.setAttribute("outputMode", "print");
        baseForm.setOutputMode("screen");
        return (mapping.findForward("successSimpleLayout"));  /* if printing use the simple layout which has no menus or images */
      }
      else if (baseForm.getOutputMode().equals("excel"))
      {
        request.setAttribute("outputMode", "excel");
        baseForm.setOutputMode("screen");

        // These headers make the browser save the simple-layout output as the attachment
        // emails.xls.
        response.setHeader("Content-Type", "application/vnd.ms-excel");
        response.setHeader("Content-Disposition", "attachment; filename=emails.xls");

        return (mapping.findForward("successSimpleLayout"));  /* if outputting to Excel use the simple layout which has no menus or images */
      }
      else
      {
        return (mapping.findForward("success"));
      }
    }


}
