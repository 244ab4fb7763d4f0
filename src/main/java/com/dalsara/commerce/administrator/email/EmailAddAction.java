/*
 * Handles submission of a new email. The submitted form becomes a property map, and an email
 * processor created under the name "emailProcessorImplementer" adds the record. The outcome is
 * reported through Struts messages. On success the action may send the new email, saves the
 * messages, and sets "reset" so the next page starts with a blank add form. A non-empty "action"
 * value together with a returned record forwards to that record's edit form. The protected helpers
 * build an order-based email, create a template parser and send an email; execute calls only
 * sendEmail.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.administrator.core.BaseAdministratorForm;
import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.businessobjects.email.EmailProcessor;
import com.dalsara.commerce.businessobjects.email.EmailSender;
import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.businessobjects.email.TemplateParser;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.customer.core.BaseAction;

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

public class EmailAddAction extends BaseAction
{
  /*  CLASS INSTANCE VARIABLES  */
  static Log log = LogFactory.getLog(EmailAddAction.class);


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
      BaseAdministratorForm   baseForm = (BaseAdministratorForm) form;
      // Every readable property of the form becomes a map entry, including "action" and the parent
      // IDs.
      Map       parameters = PropertyUtils.describe(form);
      BusinessObjectFactory bof = baseForm.getBusinessObjectFactory();

      /* execute */
      EmailProcessor    processor = (EmailProcessor) baseForm.getBusinessObjectFactory().createObject("emailProcessorImplementer");
      Map       results = processor.addEmail(parameters);

      // Success means a null result, a missing result code, or a code equal to the string "0".
      if (results == null || results.get("resultCode") == null || results.get("resultCode").equals("0"))
      {
        baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",
          new ActionMessage("messages.recordAdded"));

        if (results != null && results.get("newRecord") != null)
        {
          Email     newRecord = (Email) results.get("newRecord");
          request.setAttribute("newEmailID", new Integer(newRecord.getEmailID()));

          // With no action, the message carries a link to the edit form. "okNotToEscapeMessages"
          // lets the view render that link unescaped.
          if (parameters.get("action") == null || parameters.get("action").equals(""))
          {
            baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE",
              new ActionMessage("messages.editNewRecord", "EmailEditForm.do?emailID=" + newRecord.getEmailID()));
            request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
          }

          String action = (String) parameters.get("action");
          // Sends for exactly "Create And Send New Email" or for any action ending in "Send
          // Email", for example "Save And Send Email". If sending throws, the exception leaves
          // execute before the messages are saved.
          if (action != null && (action.equals("Create And Send New Email") || action.endsWith("Send Email")))
          {
            sendEmail(bof, newRecord);
            baseForm.getMessages().add("org.apache.struts.action.GLOBAL_MESSAGE", new ActionMessage("messages.detail", "Email being sent."));
          }
        }
        saveMessages(baseForm.getRequest(), baseForm.getMessages());
        request.setAttribute("reset", "true");
      }

      // This check does not depend on the success test above; it runs whenever a new record came
      // back.
      if (parameters.get("action") != null && !parameters.get("action").equals(""))
      {
        if (results != null && results.get("newRecord") != null)
        {
          Email     newRecord = (Email) results.get("newRecord");

          ActionForward af = new ActionForward();
          af.setPath("/EmailEditForm.do?emailID=" + newRecord.getEmailID());
          // A forward rather than a redirect keeps this request, so the saved messages and
          // "newEmailID" reach the edit page.
          af.setRedirect(false);
          return (af);
        }
      }

      return (mapping.findForward("success"));
    }


  /**
   * Addresses the email to the order's email1 and links it to the order, the order's customer, the
   * given type and the template.
   */
  protected Email createEmailFromOrder(BusinessObjectFactory bof, Order order, String emailType, Template template)
          throws Exception
  {
    Email     email = (Email) bof.createObject(Email.class);
    email.setCustomer(order.getCustomer());
    email.setOrder(order);
    email.setToEmails(order.getEmail1());
    email.setType(emailType);
    email.setTemplate(template);

    return (email);
  }


  protected TemplateParser createTemplateParser(BusinessObjectFactory bof, Template template, Email email,
                                                Map<String, Object> extraTemplateObjects)
          throws Exception
  {
    TemplateParser templateParser = (TemplateParser) bof.createObject(TemplateParser.class);
    // The extra objects map may be null, which is what createExtraTemplateObjects returns here.
    templateParser.initialize(template, email, extraTemplateObjects);

    return (templateParser);
  }


  protected void sendEmail(BusinessObjectFactory bof, Email email)
          throws Exception
  {
    EmailSender       sender = (EmailSender) bof.createObject(EmailSender.class);
    sender.setEmail(email);
    sender.send();
  }


  /**
   * Returns null, so no extra template objects are supplied unless a subclass overrides it.
   */
  protected Map<String, Object> createExtraTemplateObjects(Order order)
          throws Exception
  {
    return (null);
  }

}
