/*
 * Builds, saves and optionally sends an email for one order from a chosen template when an
 * administrator triggers it by hand. execute checks the form, loads the template and order, then
 * calls createEmailFromOrder, createExtraTemplateObjects and createTemplateParser in that order.
 * The parser fills the email, which is then passed to the email processor as a property map. Every
 * error path returns the "success" forward with saved error messages; a successful add returns
 * that forward or, for a non-empty action, the edit page of the new record. Subclasses can
 * override the three protected factory methods and the extra-objects hook.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.businessobjects.email.EmailProcessor;
import com.dalsara.commerce.businessobjects.email.EmailSender;
import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.businessobjects.email.TemplateParser;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
import com.dalsara.commerce.businessobjects.order.Order;
import com.dalsara.commerce.businessobjects.order.OrderProcessor;
import com.dalsara.commerce.customer.core.BaseAction;

import java.util.Calendar;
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

public class EmailAddFromTemplateAction extends BaseAction
{
  static Log log = LogFactory.getLog( EmailAddFromTemplateAction.class );

  /**
   * Default constructor.
   */
  public EmailAddFromTemplateAction()
  {
  }

  public ActionForward execute( ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response ) throws Exception
  {
    if ( log.isDebugEnabled() ) { log.debug( "Starting action." ); }

    EmailAddEditForm baseForm = ( EmailAddEditForm ) form;
    // Both IDs are required; without them nothing is loaded and the page is shown again with an
    // errors.required message.
    if( baseForm.getTemplateID() == null || baseForm.getOrderNumber() == null)
    {
      baseForm.getErrors().add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage( "errors.required", "Template ID and order number" ) );
      saveErrors( baseForm.getRequest(), baseForm.getErrors() );
      return mapping.findForward( "success" );
    }
    // The form's readable properties become the parameter map used to look up the template and
    // later passed to addEmail.
    Map parameters = PropertyUtils.describe( form );

    BusinessObjectFactory bof = baseForm.getBusinessObjectFactory();
    Order order = null;
    TemplateProcessor tp = (TemplateProcessor)bof.createObject( com.dalsara.commerce.businessobjects.email.TemplateProcessor.class );
    Template template = (Template)tp.loadTemplateFromID( parameters );
    OrderProcessor op = (OrderProcessor)bof.createObject( com.dalsara.commerce.businessobjects.order.OrderProcessor.class );
    // The order number is read back from the described map and cast to Integer, so the cast fails
    // unless the form's orderNumber property holds an Integer.
    order = (Order)op.loadOrderDetails( (Integer)parameters.get("orderNumber"));

    // A missing template or order stops the action before any email object is built.
    if(template == null || order == null )
    {
      baseForm.getErrors().add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage( "errors.detail", "Unable to load template or order - no email created" ) );
      saveErrors( baseForm.getRequest(), baseForm.getErrors() );
      return mapping.findForward( "success" );
    }
    else
    {
      // The type string tags the email as manual; template code SHIP, order 1001 and a clock of
      // 1234567 ms give "ManuallyTriggered-SHIP-1001-1234567", so repeated triggers differ unless
      // they fall in the same millisecond.
      Email email = createEmailFromOrder( baseForm.getBusinessObjectFactory(), order, "ManuallyTriggered-" + template.getCode() + "-" + order.getOrderNumber() + "-" + Calendar.getInstance().getTimeInMillis(), template );
      //Populate the extra template objects map
      Map<String, Object> replacementObjects = createExtraTemplateObjects( order );
      // The parser receives the template, the partly built email and the extra objects, which stay
      // null unless a subclass overrides createExtraTemplateObjects.
      TemplateParser templateParser = createTemplateParser( bof, template, email, replacementObjects );
      // parseEmail reports success as a boolean; on false the email is neither saved nor sent.
      if(templateParser.parseEmail())
      {
        //populate rest of email object and send it to processor
        email.setStatus( "Unattempted" );

        // The email is described after its status is set, so "Unattempted" is included; email
        // properties overwrite form entries of the same name.
        parameters.putAll( PropertyUtils.describe( email ) );
        // The processor is looked up by the bean name "emailProcessorImplementer" rather than by
        // class.
        EmailProcessor processor = ( EmailProcessor) baseForm.getBusinessObjectFactory().createObject( "emailProcessorImplementer" );
        Map results = processor.addEmail( parameters );

        // A null result map, a missing resultCode or a resultCode of "0" all count as success; any
        // other code adds no message at all.
        if ( results == null || results.get( "resultCode" ) == null || results.get( "resultCode" ).equals( "0" ) )
        {
          // ADD A RECORDADDED MESSAGE
          baseForm.getMessages().add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage( "messages.recordAdded" ) );

          if ( results != null && results.get( "newRecord" ) != null )
          {
            Email newRecord = ( Email ) results.get( "newRecord" );
            request.setAttribute( "newEmailID", new Integer( newRecord.getEmailID() ) );
            //check if send email has been clicked on and send the email
            if ( baseForm.getAction() != null && ( baseForm.getAction().equals( "Create And Send New Email" ) || baseForm.getAction().endsWith( "Send Email" ) ) )
            {
              // Sends the record returned by addEmail, not the local email; an action of "Save And
              // Send Email" matches through endsWith, while "Create And Send New Email" needs the
              // exact match because it ends in "New Email".
              sendEmail( bof, newRecord );
              // ADD A INFORMATION MESSAGE RECORD  BEING Sent
              baseForm.getMessages().add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage( "messages.detail", "Email Being Sent." ) );
            }
          }
          // Messages are saved only on the success branch, so a nonzero resultCode leaves the
          // request without an added or sent message.
          saveMessages( baseForm.getRequest(), baseForm.getMessages() );
        }

        // If the form has a non-empty action defined, then the user
        // clicked on a button that also wants to save this record and
        // return to it.  This allows us to call an Edit JSP from an Add
        // JSP.
        if ( parameters.get( "action" ) != null && !parameters.get( "action" ).equals( "" ) && results != null && results.get( "newRecord" ) != null )
        {
        Email newRecord = ( Email ) results.get( "newRecord" );
        ActionForward af = new ActionForward();
        // The forward keeps redirect off, so the request attributes set above stay visible;
        // emailID 42 gives /EmailEditForm.do?emailID=42.
        af.setPath( "/EmailEditForm.do?emailID=" + newRecord.getEmailID() );
        af.setRedirect( false );
        return af;
        }

        return mapping.findForward( "success" );
      }
      else
      {
        // A failed parse stores nothing, and the user returns to the same forward with an error.
        baseForm.getErrors().add( ActionMessages.GLOBAL_MESSAGE, new ActionMessage( "errors.detail", "Unable to parse template - no email created." ) );
        saveErrors( baseForm.getRequest(), baseForm.getErrors() );
        return mapping.findForward( "success" );
      }

    }
  }

  /**
   * Builds an unsaved email addressed to the order's email1 value and linked to its customer,
   * order and template; the status is left for execute to set.
   */
  protected Email createEmailFromOrder( BusinessObjectFactory bof, Order order, String emailType, Template template ) throws Exception
  {
    Email email = ( Email ) bof.createObject( com.dalsara.commerce.businessobjects.email.Email.class );
    email.setCustomer( order.getCustomer() );
    email.setOrder( order );
    email.setToEmails( order.getEmail1() );
    email.setType( emailType );
    email.setTemplate( template );
    return email;
  }

  /**
   * Returns a parser created through the factory and initialised with the given objects; execute
   * then calls parseEmail on it.
   */
  protected TemplateParser createTemplateParser(BusinessObjectFactory bof, Template template, Email email, Map<String, Object> extraTemplateObjects ) throws Exception
  {
    TemplateParser templateParser = ( TemplateParser )bof.createObject( com.dalsara.commerce.businessobjects.email.TemplateParser.class);
    templateParser.initialize( template, email, extraTemplateObjects );
    return templateParser;
  }

  /**
   * Sends through a factory-created EmailSender, which must be given the email before send is
   * called.
   */
  protected void sendEmail(BusinessObjectFactory bof, Email email)throws Exception
  {
    EmailSender sender = (EmailSender)bof.createObject( com.dalsara.commerce.businessobjects.email.EmailSender.class );
    sender.setEmail( email );
    sender.send();
  }

  /**
   * Returns extra objects handed to the template parser, keyed by name.
   * Subclasses may override this to supply objects that can not be derived
   * from the email. Returns null by default.
   */
  protected Map<String, Object> createExtraTemplateObjects( Order order ) throws Exception
  {
    return null;
  }
  

}
