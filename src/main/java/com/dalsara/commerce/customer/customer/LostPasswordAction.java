package com.dalsara.commerce.customer.customer;

import com.dalsara.commerce.businessobjects.customer.Customer;
import com.dalsara.commerce.businessobjects.customer.CustomerProcessor;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.businessobjects.email.EmailSender;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.core.BaseForm;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * 
 * 
 * <pre>
 * <p><b>Struts Action Class:</b> <code>LostPasswordAction</code></p>
 * <p>This Action class processes the customer lost password request.</p>
 * <p>If the <code>resultCode</code> is not equal to zero 
 * it simply means an error has occurred.</p>
 * <p>Otherwise the customer is sent a lost password email.</p>
 * </pre>
 */
public class LostPasswordAction extends BaseAction
{

	/**
	 * The static Log instance for this class.
	 */
	static Log log = LogFactory.getLog(LostPasswordAction.class);

	/**
	 * Processes the requests from the client for a customer lost password.
	 * <ul><li>Describe the BaseForm properties to get values as a Map and load
	 * the customer, using the advanced lost password handling if
	 * <code>useAdvancedLostPassword</code> is set.</li> <li>Check to see if the
	 * request has ended in failure - if so output the <code>resultCode</code></li>
	 * <li>Find a valid email address in the customer's user name or
	 * <code>email1</code>, else return an error.</li> <li>Retrieve the subject,
	 * text and HTML message templates, parse them and send the email.</li>
	 * <li>If the email creation and delivery is unsuccessful add the
	 * <code>errors.sendingEmail</code> error and forward to failure.</li>
	 * <li>Otherwise add a message to the <code>BaseForm.messages</code> object
	 * and forward to success.</li> </ul>
	 * 
	 * @param mapping
	 *            The ActionMapping used to select this instance.
	 * @param form
	 *            The optional ActionForm bean for this request.
	 * @param request
	 *            The HTTP request we are processing.
	 * @param response
	 *            The HTTP response we are creating.
	 * @return ActionForward forwards to the next page.
	 * @throws Exception
	 *             if an error occurs.
	 */

	@SuppressWarnings(
	{ "deprecation", "rawtypes" })
	public ActionForward execute(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response)
					throws Exception
	{
		if (log.isInfoEnabled())
		{
			log.info("Starting action.");
		}
		BaseForm baseForm = (BaseForm) form;

		CustomerProcessor customerProcessor = (CustomerProcessor) baseForm
				.getBusinessObjectFactory().createObject("customerProcessorImplementer");
		
		Map result = null;
		String useAdvancedLostPassword = baseForm.getSettings().getValue(
				"useAdvancedLostPassword");
		// Only the exact string "1" selects the advanced flow. Null or any other value uses the
		// standard lost password flow.
		if ("1".equals(useAdvancedLostPassword))
		{
			// PropertyUtils.describe turns the form's readable properties into a name-to-value Map
			// for the processor.
			result = customerProcessor.loadCustomerAdvancedLostPassword(PropertyUtils.describe(baseForm));
		}
		else
		{
			result = customerProcessor.loadCustomerLostPassword(PropertyUtils
					.describe(baseForm));
		}

		// Any non-null resultCode other than "0" counts as failure. A missing resultCode is
		// treated the same as "0".
		if (result != null && result.get("resultCode") != null && !result.get("resultCode").equals("0"))
		{

			// The result code is used directly as the message resource key for the error shown to
			// the user.
			String resultCode = (String) result.get("resultCode");

			// Result code will be 0 if there was success!
			baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
					new ActionMessage(resultCode));

			saveErrors(baseForm.getRequest(), baseForm.getErrors());

			if (log.isInfoEnabled() && !baseForm.getErrors().isEmpty())
			{
				log.info("Validation error(s): " + baseForm.getErrors().toString());
			}

			return mapping.findForward("failure");
		}
		else
		{
			Customer customer = (Customer) result.get("customer");

			// A customer without a decrypted password is reported as not found, in both the
			// standard and the advanced flow.
			if (customer != null && customer.getDecryptedPassword() != null)
			{
				// The advanced flow needs a password token to put in the email.
				// StringUtils.isBlank rejects null, empty and whitespace-only tokens.
				if ("1".equals(useAdvancedLostPassword)
						&& StringUtils.isBlank(customer.getPasswordToken()))
				{
					// We got no password token.
					baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage("errors.passwordNotFound"));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return mapping.findForward("failure");
				}

				String validEmail = null;

				// The user name is preferred as the recipient when it is a valid address. email1
				// is used only as a fallback.
				if (baseForm.formUtils().isValidEmail(customer.getUserName()))
				{
					validEmail = customer.getUserName();
				}
				else if (baseForm.formUtils().isValidEmail(customer.getEmail1()))
				{
					validEmail = customer.getEmail1();
				}
				else
				{
					// No valid email address for the customer
					baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage("errors.validEmailNotFound"));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return mapping.findForward("failure");
				}

				try
				{
					// In advanced mode with a blank advanced subject setting, the processor sends
					// the email itself and none of the templates below are used.
					if ("1".equals(useAdvancedLostPassword)
							&& StringUtils.isBlank(baseForm.getSettings().getValue(
									"lostPasswordEmailSubjectAdvanced")))
					{
						customerProcessor.sendLostPasswordAdvancedEmail(customer);
					}
					else
					{
						// The templates below are read from settings and filled in before sending.
						// Subject, text and HTML bodies are each parsed separately, and in
						// advanced mode the password token is included.
						ActionUtils actionUtils = (ActionUtils) baseForm
								.getBusinessObjectFactory().createUtilsObject(
										"actionUtilsImplementer");

						String subject = null;
						String textMessage = null;
						String htmlMessage = null;

						if ("1".equals(useAdvancedLostPassword))
						{
							subject = baseForm.getSettings().getValue(
									"lostPasswordEmailSubjectAdvanced");
							textMessage = baseForm.getSettings().getValue(
									"lostPasswordEmailTextTemplateAdvanced");
							htmlMessage = baseForm.getSettings().getValue(
									"lostPasswordEmailHTMLTemplateAdvanced");

							subject = actionUtils.parseLostPasswordTemplateAdvanced(
									customer, baseForm, subject, customer.getPasswordToken());
							textMessage = actionUtils.parseLostPasswordTemplateAdvanced(
									customer, baseForm, textMessage, customer
											.getPasswordToken());
							htmlMessage = actionUtils.parseLostPasswordTemplateAdvanced(
									customer, baseForm, htmlMessage, customer
											.getPasswordToken());
						}
						else
						{
							subject = baseForm.getSettings().getValue(
									"lostPasswordEmailSubject");
							textMessage = baseForm.getSettings().getValue(
									"lostPasswordEmailTextTemplate");
							htmlMessage = baseForm.getSettings().getValue(
									"lostPasswordEmailHTMLTemplate");

							subject = actionUtils.parseLostPasswordTemplate(customer,
									baseForm, subject);
							textMessage = actionUtils.parseLostPasswordTemplate(customer,
									baseForm, textMessage);
							htmlMessage = actionUtils.parseLostPasswordTemplate(customer,
									baseForm, htmlMessage);
						}

						log.info("Sending email: " + subject);

						Email email = baseForm.getBusinessObjectFactory().createObject(
								Email.class);

						// Set subject, body, etc on email
						email.setCustomer(customer);
						email.setToEmails(validEmail);
						// The type carries the customer ID. For example, customer 42 gives
						// "lostPasswordEmail-42".
						email.setType("lostPasswordEmail-" + customer.getCustomerID());
						email.setBodyHtml(htmlMessage);
						email.setBodyText(textMessage);
						email.setSubject(subject);

						// Create EmailSender
						EmailSender sender = baseForm.getBusinessObjectFactory()
								.createObject(EmailSender.class);
						sender.setEmail(email);
						sender.send();
					}
				}
				catch (Exception e)
				{
					// An exception has occurred!
					if (log.isErrorEnabled())
					{
						// Any exception from parsing or sending ends in the errors.sendingEmail
						// failure. The exception itself is only logged.
						log.error(e.toString(), e);
					}
					baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
							new ActionMessage("errors.sendingEmail"));
					saveErrors(baseForm.getRequest(), baseForm.getErrors());
					return mapping.findForward("failure");
				}

				// The success message differs by mode, so each flow can tell the user what the
				// email contains.
				if ("1".equals(useAdvancedLostPassword))
				{
					baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage("messages.lostPasswordEmailedAdvanced"));
				}
				else
				{
					baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE,
							new ActionMessage("messages.lostPasswordEmailed"));
				}
				saveMessages(baseForm.getRequest(), baseForm.getMessages());

				return mapping.findForward("success");
			}
			else
			{
				// No customer or password found
				baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE,
						new ActionMessage("errors.passwordNotFound"));
				saveErrors(baseForm.getRequest(), baseForm.getErrors());
				return mapping.findForward("failure");
			}
		}
	}
}
