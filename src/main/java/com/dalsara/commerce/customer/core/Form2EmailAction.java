package com.dalsara.commerce.customer.core;

import com.dalsara.emailer.businessobjects.core.EmailerProcessor;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * <p>An action used to perform form2email operations. Uses options defined in global configuration to support tailored behavior.</p>
 */
public class Form2EmailAction extends BaseAction {
	//Private static fields
  static Log log = LogFactory.getLog(Form2EmailAction.class);

	  
  //Methods
	
	
  /**
   * <p>Method to perform the operations needed to satisfy a structured Struts action request.</p>
   * 
   * @param mapping The ActionMapping for the action.
   * @param form The form accompanying the Struts request.
   * @param request The servlet request
   * @param response The servlet response.
   * 
   * @return Returns an ActionForward object indicating what page to forward to.
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {    
    // The setting keys are built from the form type, so a form type "contact" reads
    // "contactEmailTo", "contactEmailCC" and so on.
    if (log.isInfoEnabled()) {
      log.info("Starting action.");
    }


    //Getting the form(s)
    Form2EmailForm baseForm = (Form2EmailForm)form;
    
    //Getting the actionUtils object
    ActionUtils actionUtils = (ActionUtils)baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

	try {		
        //Getting the settings
		String toEmails = baseForm.getSettings().getValue(baseForm.getFormType() + "EmailTo");
		// Each of these values is trimmed when sent, so a missing CC, BCC, username, password,
		// port or encoding setting throws a NullPointerException, which is reported through the
		// failure forward.
		String ccEmails = baseForm.getSettings().getValue(baseForm.getFormType() + "EmailCC");			
		String bccEmails = baseForm.getSettings().getValue(baseForm.getFormType() + "EmailBCC");
		String subject = baseForm.getSettings().getValue(baseForm.getFormType() + "EmailSubject");					
		String fromEmail = baseForm.getSettings().getValue("storeEmailAddress");
		// A valid "Email" request parameter replaces the store address as the sender; if it fails
		// the check, the store address is kept.
		if (request.getParameter("Email") != null && baseForm.formUtils().isValidEmail(request.getParameter("Email"))) {
			fromEmail = request.getParameter("Email");
		}
		String smtpServer = baseForm.getSettings().getValue("storeSMTPServer");
		String smtpUsername = baseForm.getSettings().getValue("storeSMTPUsername");
		String smtpPassword = baseForm.getSettings().getValue("storeSMTPPassword");
		String smtpPort = baseForm.getSettings().getValue("storeSMTPPort");
		String characterEncoding = baseForm.getSettings().getValue("characterEncoding");

	    //Construct the text body
	    String textMessage = baseForm.constructEmailText(request);
	    
	    //Constructing the HTML body
	    String htmlMessage = baseForm.constructEmailHTML(request);

		//Sending the email
		actionUtils.sendMultipartEmail(toEmails.trim(), ccEmails.trim(), bccEmails.trim(), fromEmail.trim(), smtpServer, subject, textMessage, htmlMessage, smtpUsername.trim(), smtpPassword.trim(), smtpPort.trim(), characterEncoding.trim());

		//Setting the success message
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.detail", "Your request was sent. Thank you."));
		// The messages are saved on the request held by the form, while errors further down use
		// the action's request parameter.
		saveMessages(baseForm.getRequest(), baseForm.getMessages());
		
		// Once the mail has been sent, this flag stays set even if the Emailer step below fails.
		request.setAttribute("formSubmittedSuccessfully", "true");
	} catch (Exception e) {
		log.warn("Error sending contact email:", e);
    	
		//Let's add an error message
		ActionErrors errors = new ActionErrors();
		// The exception text is shown to the user as part of the error message.
		errors.add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("errors.detail", "Error sending email: " + e.toString()));
		saveErrors(request, errors);

		// A send failure returns here, so the Emailer step never runs for a message that was not
		// sent.
		return(mapping.findForward("failure"));
	}
	
	//Dealing with potential Emailer parameters
	try {
		//Constructing a data structure that can be used with the information provided
		Map parameters = actionUtils.buildParameterMap(request);
		// Form properties are added after the request parameters, so a property with the same key
		// replaces the parameter value.
		parameters.putAll(PropertyUtils.describe(form));
		
		//Creating the emailer processor to handle the contact form
		EmailerProcessor processor = (EmailerProcessor)baseForm.getBusinessObjectFactory().createObject("emailerProcessorImplementer");
		processor.processContactForm(parameters);
		  
	} catch (Exception e) {
        //Errors here are only logged and do not fail the request
 		log.warn("Error signing up user with Emailer: ", e);
	}
	
    //Returning the forward
    return(mapping.findForward("success"));
  }
}
