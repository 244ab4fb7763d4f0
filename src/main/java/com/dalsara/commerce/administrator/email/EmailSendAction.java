/*
 * Sends one stored email on request from the admin pages. The form's properties go as a map to the
 * email processor, which loads the email; sendEmail then hands it to an EmailSender made by the
 * business object factory. A "being sent" message is saved before the success forward.
 */
package com.dalsara.commerce.administrator.email;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.businessobjects.email.EmailProcessor;
import com.dalsara.commerce.businessobjects.email.EmailSender;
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
import org.apache.struts.action.ActionMessages;

/**
 * Load an email and send it.
 */
public class EmailSendAction extends BaseAction {

	static Log log = LogFactory.getLog(EmailSendAction.class);

	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}

		EmailAddEditForm baseForm = (EmailAddEditForm) form;
		baseForm.initializeProperties(mapping, request);

		// Get email information.
		EmailProcessor processor = (EmailProcessor) baseForm
				.getBusinessObjectFactory().createObject(
						"emailProcessorImplementer");

		Email email = processor
				.loadEmailFromID(PropertyUtils.describe(form));
		
		// If sending throws, the exception leaves execute and the message below is never added.
		this.sendEmail(baseForm.getBusinessObjectFactory(), email);
		
		baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
				new ActionMessage("messages.detail", "Email Being Sent."));
		// Messages are saved on the request held by the form rather than on the request argument
		// of execute.
		saveMessages(baseForm.getRequest(), baseForm.getMessages());

		return mapping.findForward("success");
	}
	
	/**
	 * Send the email.
	 * 
	 * @param bof The business object factory.
	 * @param email The email object to process and send.
	 * @throws Exception
	 */
	protected void sendEmail(BusinessObjectFactory bof, Email email) throws Exception {
		// Protected, so a subclass can change how the email is delivered; this version creates a
		// sender, gives it the email and then calls send, in that order.
		EmailSender sender = bof.createObject(EmailSender.class);
		sender.setEmail(email);
		sender.send();
	}

}
