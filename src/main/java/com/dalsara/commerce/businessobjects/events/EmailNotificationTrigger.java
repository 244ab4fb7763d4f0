package com.dalsara.commerce.businessobjects.events;

import com.dalsara.commerce.businessobjects.core.BusinessObjectFactory;
import com.dalsara.commerce.businessobjects.email.Email;
import com.dalsara.commerce.businessobjects.email.EmailSender;
import com.dalsara.commerce.businessobjects.email.Template;
import com.dalsara.commerce.businessobjects.email.TemplateParser;
import com.dalsara.commerce.businessobjects.email.TemplateProcessor;
import com.dalsara.commerce.businessobjects.order.Order;

import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base for triggers that send an e-mail built from a stored template: subclasses set bof and
 * templateProcessor, pick the template code and e-mail type, and build the Email.
 */
public abstract class EmailNotificationTrigger extends BaseTrigger {

	static Log log = LogFactory.getLog(EmailNotificationTrigger.class);

	protected BusinessObjectFactory bof;
	protected TemplateProcessor templateProcessor;
	protected String templateCode;
	protected String emailType;

	protected abstract void initializeTemplateCodeAndType() throws Exception;

	protected abstract Email createEmail() throws Exception;

	/**
	 * Returns null unless a subclass overrides it, and the value is passed unchanged to
	 * TemplateParser.initialize.
	 */
	protected Map<String, Object> createExtraTemplateObjects() throws Exception {
		return null;
	}

	/**
	 * Nothing is sent when no template code is set, the template is missing or parsing fails.
	 */
	@Override
	public void processTrigger() throws Exception {
		// This must run first because templateCode and emailType are read only after it sets them.
		initializeTemplateCodeAndType();
		if (templateCode == null || templateCode.trim().length() == 0) {
			log.info("No template code set; no email sent.");
			return;
		}
		// templateProcessor has to be set by the subclass before this point. Nothing here sets it.
		Template template = templateProcessor.loadTemplateFromCode(templateCode);
		if (template == null) {
			log.error("Email template not found: " + templateCode);
			return;
		}
		Email email = createEmail();
		// The template is attached before the parser is initialized, so the parser receives an
		// email that already carries its template.
		email.setTemplate(template);
		TemplateParser templateParser = (TemplateParser) bof.createObject(TemplateParser.class);
		templateParser.initialize(template, email, createExtraTemplateObjects());
		if (!templateParser.parseEmail()) {
			log.error("Error parsing template " + templateCode + "; no email sent.");
			return;
		}
		// No exception from send() is caught here, so a failed send propagates to the caller of
		// processTrigger().
		EmailSender sender = (EmailSender) bof.createObject(EmailSender.class);
		sender.setEmail(email);
		sender.send();
	}

	/**
	 * The e-mail goes to the order's email1; its type is emailType (or the template code), and an
	 * e-mail of the same type is not sent twice for one order, nor to an address opted out of that type.
	 */
	protected Email createEmailFromOrder(Order order) throws Exception {
		Email email = (Email) bof.createObject(Email.class);
		email.setCustomer(order.getCustomer());
		email.setOrder(order);
		email.setOrderID(order.getOrderID());
		email.setToEmails(order.getEmail1());
		email.setType(emailType != null ? emailType : templateCode);
		// The duplicate check and the opt-out both use the same type, so changing emailType
		// changes both.
		email.setDontSendIfSameEmailTypeAlreadySent(true);
		email.setOptOutType(email.getType());
		return email;
	}
}
